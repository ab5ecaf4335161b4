/*
 * Lazily creates one SharedMemoryProtocol and returns that same instance on every later call.
 */
package com.bravoria.test.ft.adapter.comm.shmem;

import com.bravoria.test.ft.adapter.comm.IAdapterCommon;
import com.bravoria.test.ft.adapter.comm.IPCFactory;
import com.bravoria.test.ft.adapter.comm.IRftAdapterProtocol;

public class SharedMemoryFactory implements IPCFactory {
	
	private IRftAdapterProtocol sharedMemory = null;
	public IRftAdapterProtocol getInstance(IAdapterCommon.PROCESS_TYPE currentProcessType) {
		// Only the first call's process type is used, and later arguments are ignored.
		if (sharedMemory == null) {
			sharedMemory = new SharedMemoryProtocol(currentProcessType);
		}
		return sharedMemory;
	}
}
