/*
 * Declares a transport's operations: handling an incoming command for an endpoint, and sending,
 * posting and replying to a process type.
 */
package com.bravoria.test.ft.adapter.comm;

/**
 * Carries messages between the processes.
 */
public interface IRftAdapterProtocol {

	public boolean processIncomingCommand(IAdapterCommon adptCommon);

	public boolean sendCommand(Message message, IAdapterCommon.PROCESS_TYPE pType);

	public boolean postCommand(Message message, IAdapterCommon.PROCESS_TYPE pType);

	public boolean replyTo(IAdapterCommon.PROCESS_TYPE pType);
}
