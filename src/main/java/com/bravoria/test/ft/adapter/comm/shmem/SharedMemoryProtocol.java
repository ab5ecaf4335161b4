package com.bravoria.test.ft.adapter.comm.shmem;

import com.bravoria.test.ft.adapter.comm.IAdapterCommon;
import com.bravoria.test.ft.adapter.comm.IProcessAction;
import com.bravoria.test.ft.adapter.comm.IRftAdapterProtocol;
import com.bravoria.test.ft.adapter.comm.Message;
import com.bravoria.test.ft.adapter.util.JavaUtilities;

import java.io.File;

public class SharedMemoryProtocol implements IRftAdapterProtocol {

	private static class InvalidInstallException extends RuntimeException {
		private static final long serialVersionUID = 4005070593613069766L;

		public InvalidInstallException(String message) {
            super(message);
        }
    }	
	
	// Adapter dll location
	private static final String RQMADAPTER_DIR = "RQMAdapter";
	// Library directory
	private static final String RQMADAPTER_LIB_DIR = "lib";	
	// DLL
	private static final String ADAPTER_DLL = "rftrqmcomm.dll";
	// SO
	private static final String ADAPTER_SO = "libftrqmcomm.so";
	
	// Current process type for this instance.
	private IAdapterCommon.PROCESS_TYPE currentProcessType;
	
	static {
		/*
		 * This is the expected path:
		 *   C:\Documents and Settings\<User>\IBM\SDP70\ft\etc\rational_ft.jar
		 * DLL path should be:
		 *   C:\Documents and Settings\<User>\IBM\SDP70\[RQMAdapter]\lib\[rftrqmcomm.dll]
		 */
		try {
			// Runs once, when the class is first initialized. If no library is found, nothing is
			// loaded, and the first native call fails with UnsatisfiedLinkError.
			String dllPath = getAdapterDllLocation();
			if ((dllPath != null) && (!dllPath.equals(""))) {
				System.load(dllPath);
			}
		} catch (Exception e) {
			throw new InvalidInstallException(e.getMessage());
		}
	}

	/**
	 * Looks in RQMAdapter/lib beside the install directory. For example, "/opt/sdp/ft" gives
	 * "/opt/sdp/RQMAdapter/lib". The DLL wins over the SO when both exist. Returns null if the
	 * install directory is null or empty, or if any directory or file is missing.
	 */
	private static String getAdapterDllLocation() {
		String adapterDllPath = null;
		// Get the install directory
		String ftInstall = JavaUtilities.getInstallDir();
		if ((ftInstall != null) && (!ftInstall.equals(""))) {
			// See if the RQM directory exists
			/*
			 * On Windows XP and lower the path should be:
			 *      C:\Documents and Settings\<User>\IBM\SDP70\ft\etc\rational_ft.jar
			 * Adapter path:
			 *      C:\Documents and Settings\<User>\IBM\SDP70\[RQMAdapter]
			 */
			File adapterInstall = new File((new File(ftInstall)).getParent(), RQMADAPTER_DIR);
			if ((adapterInstall.exists()) && (adapterInstall.isDirectory())) {
				// See if the lib directory exists
				File libDirectory = new File(adapterInstall, RQMADAPTER_LIB_DIR);
				if ((libDirectory.exists()) && (libDirectory.isDirectory())) {
					// See if the dll exists
					File adapterDll = new File(libDirectory, ADAPTER_DLL);
					if ((adapterDll.exists()) && (adapterDll.isFile())) {
						adapterDllPath = adapterDll.getAbsolutePath();
					} else {
						// See if the so exists
						adapterDll = new File(libDirectory, ADAPTER_SO);
						if ((adapterDll.exists()) && (adapterDll.isFile())) {
							adapterDllPath = adapterDll.getAbsolutePath();							
						}						
					}
				}
			}
		}
		return adapterDllPath;
	}

	SharedMemoryProtocol(IAdapterCommon.PROCESS_TYPE cProcessType) {
		currentProcessType = cProcessType;
		// Registers this process type with the native side. The boolean result is not checked.
		initializeNative(currentProcessType.getProcessType());
	}

	/**
	 * Never returns: it loops forever waiting on native commands for the caller's own process
	 * type. Null messages are skipped. The processor is looked up per message, so
	 * setMessageProcessor takes effect on the next one.
	 */
	public boolean processIncomingCommand(IAdapterCommon adptCommon) {
		while (true) {
			Message msg = getNativeCommand(adptCommon.getCurrentProcessType().getProcessType());
			if ((msg != null) && (adptCommon != null)) {
				IProcessAction pa = adptCommon.getMessageProcessor();
				if (pa != null) {
					pa.processMessage(msg.getMessageType(),
							msg.getMessageData());					
				}
			}
		}
	}

	/**
	 * Only the target's integer process type reaches native code.
	 */
	public boolean sendCommand(Message message, IAdapterCommon.PROCESS_TYPE pType) {
		return sendNativeCommand(message, pType.getProcessType());
	}

	public boolean postCommand(Message message, IAdapterCommon.PROCESS_TYPE pType) {
		return postNativeCommand(message, pType.getProcessType());
	}

	public boolean replyTo(IAdapterCommon.PROCESS_TYPE pType) {
		return replyNativeTo(pType.getProcessType());
	}

	private static native Message getNativeCommand(int processType);

	private static native boolean sendNativeCommand(Message message, int processType);
	
	private static native boolean initializeNative(int processType);
	
	private static native boolean postNativeCommand(Message message, int processType);
	
	private static native boolean replyNativeTo(int processType);
}
