package com.bravoria.test.ft.adapter.util;

public class JavaUtilities {

	/**
	 * The functional tester's install directory, for example /opt/sdp/ft: the system property
	 * ft.install.dir, or null when it is unset.
	 */
	public static String getInstallDir() {
		return System.getProperty("ft.install.dir");
	}
}
