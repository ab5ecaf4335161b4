package com.bravoria.test.ft.adapter.comm;

/**
 * One end of the message channel between the adapter and the functional tester.
 */
public interface IAdapterCommon {

	/**
	 * The processes that talk through the channel. getProcessType() is the id that native code uses.
	 */
	public enum PROCESS_TYPE {
		/** The adapter process. */
		ADAPTER(1),
		/** The functional tester process. */
		FUNCTIONAL_TESTER(2);

		private int processType;

		PROCESS_TYPE(int processType) {
			this.processType = processType;
		}

		public int getProcessType() {
			return processType;
		}
	}

	public void receive();

	public void send(int messageType, String args, PROCESS_TYPE toProcessType);

	public void post(int messageType, String args, PROCESS_TYPE toProcessType);

	public void reply(PROCESS_TYPE toProcessType);

	public IProcessAction getMessageProcessor();

	public PROCESS_TYPE getCurrentProcessType();
}
