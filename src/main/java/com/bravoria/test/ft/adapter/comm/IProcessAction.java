package com.bravoria.test.ft.adapter.comm;

/**
 * Handles each incoming message.
 */
public interface IProcessAction {

	public void processMessage(int messageType, String messageData);
}
