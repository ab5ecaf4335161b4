/*
 * Base class for function-tester adapters. The constructor checks the install directory,
 * subclasses supply start, stop and the message handler, and init wraps that handler in an
 * AdapterCommon for the current process type. init must run before startReceiver, send, post or
 * reply, which otherwise do nothing because the communicator is still null.
 */
package com.bravoria.test.ft.adapter.comm;

import com.bravoria.test.ft.adapter.util.JavaUtilities;

public abstract class AdapterUtil {

	/* This class handles the interface with the function tester classes. */
	
	// Adapter type
	private String adapterType;
	// Adapter initialization Arguments/Data
	private String adapterArgs;
	// Adapter communicator
	private IAdapterCommon iac;
	
	public AdapterUtil(String adptType, String adptArgs) {
		// Fails before any field is set, so no adapter exists without an install directory.
		if (JavaUtilities.getInstallDir() == null) {
			throw new InvalidInstallException("Missing RQM Jar");
		}
		this.adapterType = adptType;
		this.adapterArgs = adptArgs;
	}

	public String getAdapterType() {
		return this.adapterType;
	}
	
	public String getAdapterArgs() {
		return this.adapterArgs;
	}	
	
	public abstract void start();

	public abstract IProcessAction getProcessAction();
	
	public abstract void stop();
	
	public void init(IAdapterCommon.PROCESS_TYPE currentProcessType)  {
		try {
			// getProcessAction is called once here, and its handler receives the incoming
			// messages.
			iac = new AdapterCommon(getProcessAction(), currentProcessType);
		} catch (Exception e) {
			// Any failure is rethrown unchecked, keeping only the message.
			throw new InvalidInstallException(e.getMessage());
		}
	}
	
	public void startReceiver() {
		if (iac != null) {
			// Receiving runs on its own thread so the caller is not blocked. Each call starts a
			// new thread.
			Thread th = new Thread(new Runnable() {
				public void run() {
					iac.receive();
				}
				
			});
			
			// A daemon thread does not keep the JVM running after the other threads end.
			th.setDaemon(true);
			th.start();
		}
	}
	
	public void send(int messageType, String args, IAdapterCommon.PROCESS_TYPE toProcessType) {
		if (iac != null) {
			iac.send(messageType, args, toProcessType);
		}
	}
	
	public void post(int messageType, String args, IAdapterCommon.PROCESS_TYPE toProcessType) {
		if (iac != null) {
			iac.post(messageType, args, toProcessType);
		}
		
	}
	
	public void reply(IAdapterCommon.PROCESS_TYPE toProcessType) {
		if (iac != null) {
			iac.reply(toProcessType);
		}
	}
	
    private static class InvalidInstallException extends RuntimeException {
		private static final long serialVersionUID = 4005070593613069766L;

		public InvalidInstallException(String message) {
            super(message);
        }
    }	

}
