/*
 * Runs AdapterUtil end to end in one JVM. A class-wide setup builds an adapter endpoint that
 * sends, and a functional-tester endpoint whose receiver queues each message as "type:data" and
 * then replies to the adapter. The tests check that posts arrive in order, that send returns only
 * after the reply, that construction fails without ft.install.dir, and where the native library is
 * looked up.
 */
package com.bravoria.test.ft.adapter.comm;

import static com.bravoria.test.ft.adapter.comm.IAdapterCommon.PROCESS_TYPE.ADAPTER;
import static com.bravoria.test.ft.adapter.comm.IAdapterCommon.PROCESS_TYPE.FUNCTIONAL_TESTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.bravoria.test.ft.adapter.comm.shmem.SharedMemoryProtocol;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AdapterUtilTest {

	/**
	 * An AdapterUtil subclass as a caller writes one.
	 */
	static class Endpoint extends AdapterUtil {

		private IProcessAction action;

		Endpoint(IProcessAction action) {
			super("test", "");
			this.action = action;
		}

		public void start() {
		}

		public IProcessAction getProcessAction() {
			return action;
		}

		public void stop() {
		}
	}

	/**
	 * Shared by all tests and filled by the tester's handler on its receiver thread, so a test can
	 * wait on it for delivery.
	 */
	private static BlockingQueue<String> received = new LinkedBlockingQueue<>();

	private static Endpoint adapter;

	private static Endpoint tester;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startTester() {
		// SharedMemoryFactory fixes the process type on its first call, and a send waits for replies
		// to that type: the sender's comes first.
		AdapterCommFactory.getAdapterCommFactory().getRftAdapterProtocol(ADAPTER);
		// Has no handler and starts no receiver: this end only sends and posts.
		adapter = new Endpoint(null);
		adapter.init(ADAPTER);
		tester = new Endpoint((messageType, messageData) -> {
			received.add(messageType + ":" + messageData);
			// Queued before replying, so a send that waits for this reply returns with its message
			// already in the queue.
			tester.reply(ADAPTER);
		});
		tester.init(FUNCTIONAL_TESTER);
		tester.startReceiver();
	}

	@Test
	public void refusesWithoutInstallDir() {
		String installDir = System.clearProperty("ft.install.dir");
		try {
			new Endpoint(null);
			fail();
		} catch (RuntimeException e) {
			assertEquals("Missing RQM Jar", e.getMessage());
		} finally {
			System.setProperty("ft.install.dir", installDir);
		}
	}

	@Test(timeout = 10000)
	public void postedMessagesArriveInOrder() throws InterruptedException {
		adapter.post(1, "first", FUNCTIONAL_TESTER);
		adapter.post(2, "second", FUNCTIONAL_TESTER);
		// take blocks until the receiver delivers; the test's timeout bounds that wait.
		assertEquals("1:first", received.take());
		assertEquals("2:second", received.take());
	}

	@Test(timeout = 10000)
	public void sendReturnsAfterTheReply() {
		adapter.send(3, "third", FUNCTIONAL_TESTER);
		// poll does not wait, so this passes only because the handler queued the message before
		// the reply that let send return.
		assertEquals("3:third", received.poll());
	}

	@Test
	public void findsTheAdapterLibraryBesideTheInstallDir() throws Exception {
		Method location = SharedMemoryProtocol.class.getDeclaredMethod("getAdapterDllLocation");
		location.setAccessible(true);
		// The library is looked up beside the install dir: with install dir folder/ft, the files
		// go in folder/RQMAdapter/lib.
		String installDir = System.setProperty("ft.install.dir", new File(folder.getRoot(), "ft").getPath());
		try {
			// No library file exists yet, so the lookup gives null.
			assertNull(location.invoke(null));
			File lib = folder.newFolder("RQMAdapter", "lib");
			File so = new File(lib, "libftrqmcomm.so");
			so.createNewFile();
			assertEquals(so.getAbsolutePath(), location.invoke(null));
			File dll = new File(lib, "rftrqmcomm.dll");
			dll.createNewFile();
			// With both files present, the .dll is the one returned.
			assertEquals(dll.getAbsolutePath(), location.invoke(null));
		} finally {
			System.setProperty("ft.install.dir", installDir);
		}
	}
}
