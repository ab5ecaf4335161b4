package com.bravoria.test.ft.adapter.comm;

/**
 * A message: its type and its data. The native library builds and reads it too, so its shape stays.
 */
public class Message {

	private int messageType;

	private String messageData;

	public Message(int messageType, String messageData) {
		this.messageType = messageType;
		this.messageData = messageData;
	}

	public int getMessageType() {
		return messageType;
	}

	public String getMessageData() {
		return messageData;
	}
}
