import static com.bravoria.test.ft.adapter.comm.IAdapterCommon.PROCESS_TYPE.ADAPTER;
import static com.bravoria.test.ft.adapter.comm.IAdapterCommon.PROCESS_TYPE.FUNCTIONAL_TESTER;

import com.bravoria.test.ft.adapter.comm.AdapterUtil;
import com.bravoria.test.ft.adapter.comm.IProcessAction;

/**
 * The adapter and the functional tester talking through the library, in two processes: "receive"
 * in one, then "send TEXT..." or "post TEXT..." in the other.
 */
public class Echo extends AdapterUtil {

	public Echo() {
		super("echo", "");
	}

	public void start() {
	}

	public IProcessAction getProcessAction() {
		return (messageType, messageData) -> {
			System.out.println("received " + messageType + ": " + messageData);
			reply(ADAPTER);
		};
	}

	public void stop() {
	}

	public static void main(String[] args) throws InterruptedException {
		Echo echo = new Echo();
		if (args[0].equals("receive")) {
			echo.init(FUNCTIONAL_TESTER);
			echo.startReceiver();
			// The receiver's thread is a daemon: run until stopped.
			Thread.currentThread().join();
		}
		echo.init(ADAPTER);
		for (int i = 1; i < args.length; i++) {
			if (args[0].equals("send")) {
				echo.send(i, args[i], FUNCTIONAL_TESTER);
			} else {
				echo.post(i, args[i], FUNCTIONAL_TESTER);
			}
			System.out.println(args[0] + " " + i + " returned");
		}
	}
}
