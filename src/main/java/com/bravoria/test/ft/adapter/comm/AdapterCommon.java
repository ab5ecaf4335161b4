package com.bravoria.test.ft.adapter.comm;

public class AdapterCommon implements IAdapterCommon {

	IProcessAction pa = null;
	
	PROCESS_TYPE thisProcesstype;

	IRftAdapterProtocol adapterProtocol;
	

	/**
	 * pa may be null. Incoming messages are then dropped until a processor is set.
	 */
	public AdapterCommon(IProcessAction pa, PROCESS_TYPE pType) {
		this.pa = pa;
		thisProcesstype = pType;
	}
	
	/**
	 * Fetches the protocol on first use only. Later calls reuse it, so the process type given to
	 * the constructor decides which protocol every later call gets.
	 */
	private void init() {
		if (adapterProtocol != null) {
			
			return;
		}
		
		adapterProtocol = AdapterCommFactory.getAdapterCommFactory().getRftAdapterProtocol(thisProcesstype);
	}
	
	/*
	 * send process call this
	 */
	public void receive() {
		// this method won't return.
		init();
		// The process type passed to the protocol comes from getCurrentProcessType(), not from
		// init's argument.
		adapterProtocol.processIncomingCommand(this);
	}
	
	/*
	 * declarer will use this as param.
	 */
	public void send(int messageType, String args, PROCESS_TYPE toProcessType) {
		init();
		adapterProtocol.sendCommand(new Message(messageType, args), toProcessType);
	}
	

	public IProcessAction getMessageProcessor() {
		return pa;
	}
	
	public void setMessageProcessor(IProcessAction ipa) {
		this.pa = ipa;
	}
	
	/*
	 * declarer will use this as param.
	 */
	public void post(int messageType, String args, PROCESS_TYPE toProcessType) {
		init();
		adapterProtocol.postCommand(new Message(messageType, args), toProcessType);
	}
	
	/*
	 * rcv process will call this in IProcessAction.processMessage()
	 */
	public void reply(PROCESS_TYPE toProcessType) {
		init();
		adapterProtocol.replyTo(toProcessType);
	}

	public PROCESS_TYPE getCurrentProcessType() {
		return thisProcesstype;
	}
}
