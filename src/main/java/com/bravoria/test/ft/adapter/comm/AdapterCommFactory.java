package com.bravoria.test.ft.adapter.comm;

import com.bravoria.test.ft.adapter.comm.shmem.SharedMemoryFactory;

/**
 * The one shared factory. Its transport is shared memory, the only one there is.
 */
public class AdapterCommFactory {

	private static final AdapterCommFactory adapterCommFactory = new AdapterCommFactory();

	private IPCFactory ipcFactory = new SharedMemoryFactory();

	public static AdapterCommFactory getAdapterCommFactory() {
		return adapterCommFactory;
	}

	/**
	 * Synchronized, as the receiver's thread and the sender's may ask at once.
	 */
	public synchronized IRftAdapterProtocol getRftAdapterProtocol(IAdapterCommon.PROCESS_TYPE pType) {
		return ipcFactory.getInstance(pType);
	}
}
