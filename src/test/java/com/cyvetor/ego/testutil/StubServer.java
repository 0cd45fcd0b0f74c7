package com.cyvetor.ego.testutil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import com.cyvetor.ego.stub.StandInServer;
import com.cyvetor.ego.stub.Store;

/**
 * Test access to the stand-in server (stubs/server, {@link StandInServer}), which answers every
 * request of the app on -Dstub.address (set by the pom; 127.0.0.1 by default) port 80, and https on
 * port 443 with a certificate that this JVM is set to trust. The pom also gives -Djdk.net.hosts.file
 * so that all the app's hosts reach it. Run a test with your own address:
 * {@code mvn -o -q test -Dbuild.dir=/work/build/YOU -Dstub.address=127.0.0.N -Dtest=YourTest}.
 *
 * <p>Use in a test class:
 * <pre>
 * &#64;Before public void setUp() throws Exception { StubServer.start(); }  // once per JVM, later calls are cheap
 * ...
 * StubServer.store().clear("ticket");                       // no tickets on sale: the app gets "0"
 * StubServer.store().add("review", "secnicid", "101", "username", "u", "createTime", "2012-05-01", "content", "好");
 * List&lt;Map&lt;String,String&gt;&gt; orders = StubServer.store().where("order", "userId", "1");  // what the app posted
 * StubServer.requests("/verificationOrder.do");              // what the app asked, e.g. to count calls
 * </pre>
 * {@link #start()} reloads the data set (stubs/server/data.xml: its element names are the tables,
 * their attributes the fields) and clears the request log, so each test begins from the same data.
 * Tables: province, city, scenery, explain, map_point, ticket, comment, review, strategy, photo,
 * activity, group, discount, config, notify, phone_area, user, card, order, upgrade; the server adds
 * sms (registration and forgotten password), verification (one per verificationOrder call).
 * Paths the app has no literal for (taken for it by XmlUtil): /mobileLogin.do, /forgetPassword.do,
 * /createOrder.do, /searchScenery.do, /getProvinceByPhone.do. Payment is never confirmed: new ticket
 * orders stay isPay 2, group orders isPay 1. Its threads are daemons: nothing needs stopping.
 */
public final class StubServer {

	private StubServer() {
	}

	/** Starts the server on -Dstub.address:80 if it is not running, then {@link #reset()}. */
	public static void start() throws IOException {
		StandInServer.start(System.getProperty("stub.address", "127.0.0.1"), 80);
		reset();
	}

	/** Reloads the data set (dropping what tests or the app added) and clears the request log. */
	public static void reset() {
		StandInServer.store().reload();
		StandInServer.clearLog();
	}

	/** The server's tables; changes take effect on the next request. */
	public static Store store() {
		return StandInServer.store();
	}

	/** The requests served for the path since the last reset, each as "path?{param=value, ...}". */
	public static List<String> requests(String path) {
		List<String> out = new ArrayList<String>();
		for (String r : StandInServer.log()) {
			if (r.startsWith(path + "?")) {
				out.add(r);
			}
		}
		return out;
	}

	/** The records of a table whose field has the value (shortcut for store().where). */
	public static List<Map<String, String>> where(String table, String field, String value) {
		return store().where(table, field, value);
	}

	/**
	 * Runs the action on the test's thread (the app's main thread) while the server holds its replies
	 * to the path for up to 3 s; true if the action returned without waiting for such a reply, false
	 * if the app made the request on the main thread and waited for it there.
	 */
	public static boolean returnsBeforeReply(String path, Runnable action) {
		CountDownLatch gate = new CountDownLatch(1);
		AtomicBoolean waited = new AtomicBoolean();
		System.getProperties().put("stub.server.hook", (Consumer<String>) p -> {
			try {
				if (p.equals(path) && !gate.await(3, TimeUnit.SECONDS)) {
					waited.set(true);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		try {
			action.run();
		} finally {
			gate.countDown();
			System.getProperties().remove("stub.server.hook");
		}
		return !waited.get();
	}
}
