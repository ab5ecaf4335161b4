package com.bravoria.test.ft.adapter.comm;

/**
 * Gives the protocol of one transport.
 */
public interface IPCFactory {

	public IRftAdapterProtocol getInstance(IAdapterCommon.PROCESS_TYPE currentProcessType);
}
