package com.bravoria.test.ft.adapter.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AdapterUtilTest {

	/**
	 * An AdapterUtil subclass as a caller writes one.
	 */
	static class Endpoint extends AdapterUtil {

		private IProcessAction action;

		Endpoint(IProcessAction action) {
			super("test", "");
			this.action = action;
		}

		public void start() {
		}

		public IProcessAction getProcessAction() {
			return action;
		}

		public void stop() {
		}
	}

	@Test
	public void refusesWithoutInstallDir() {
		String installDir = System.clearProperty("ft.install.dir");
		try {
			new Endpoint(null);
			fail();
		} catch (RuntimeException e) {
			assertEquals("Missing RQM Jar", e.getMessage());
		} finally {
			if (installDir != null) {
				System.setProperty("ft.install.dir", installDir);
			}
		}
	}
}
