/*
 * Runs the app's sync tasks against a local HTTP server on a free port and checks their results
 * and the task flow. run chains tasks in a TaskManager, waits up to 30 seconds on a latch that the
 * result listener releases, and returns the result. register and login put an account on the
 * server and into UserInfo, and AppTestBase reuses them. Each test starts on a fresh database, and
 * stop shuts the server and resets AppFrame afterwards.
 */
package com.lanrovan.sync;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;

import com.lanrovan.AppFrame;
import com.lanrovan.TestDb;
import com.lanrovan.UserInfo;
import com.lanrovan.util.HashUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** The app's sync tasks against the stand-in server at the address the app builds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerSyncTest {
	private StandInServer server;

	@Before
	public void start() throws Exception {
		TestDb.start(null);
		// Binding port 0 and closing at once yields a port that is free right now, which the
		// server then takes.
		ServerSocket free = new ServerSocket(0); // the address comes from config.xml, the port is a free one
		AppFrame.port = free.getLocalPort();
		free.close();
		server = StandInServer.start((int) AppFrame.port, new File("stubs/server/server-data.xml"));
	}

	@After
	public void stop() {
		server.stop();
		AppFrame.reset();
	}

	public static TaskResult run(BaseTask... tasks) throws InterruptedException {
		// onResult runs on the manager's thread, so the result is handed back through this array
		// and the latch; the assert fails if no result comes within 30 seconds.
		final TaskResult[] out = new TaskResult[1];
		final CountDownLatch done = new CountDownLatch(1);
		TaskManager manager = new TaskManager(new ResultListener() {
			public void onResult(TaskResult r) { out[0] = r; done.countDown(); }
			public void onStatus(String msg) { }
			public void onProgress(int progress, int max) { }
		});
		for (BaseTask t : tasks) {
			manager.addTask(t);
		}
		manager.start();
		assertTrue(done.await(30, TimeUnit.SECONDS));
		return out[0];
	}

	public static UploadTask upload(String payload) {
		UploadTask t = new UploadTask();
		t.setPayloadText(payload);
		return t;
	}

	/**
	 * Registering needs no login, so the upload is anonymous; the parse task reads the server's
	 * answer, and its success decides the assert.
	 */
	public static void register(String name, String password) throws InterruptedException {
		UploadTask t = upload(RequestXml.buildRegisterRequest(name, password, "someone@example.org"));
		t.setAnonymous();
		assertTrue(run(t, new ResponseParseTask()).success);
	}

	/**
	 * Stores the name and hashed password locally only; nothing is sent, so the account must
	 * already exist on the server for later requests.
	 */
	public static void login(String name, String password) {
		UserInfo.getInstance().setUsername(name);
		UserInfo.getInstance().setPassword(HashUtil.hash(password));
		UserInfo.getInstance().saveUserInfo();
	}

	public static long count(String sql) {
		Cursor c = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
		try {
			c.moveToFirst();
			return c.getLong(0);
		} finally {
			c.close();
		}
	}

	/** Runs an upload on this thread, as its own thread does, and counts how often it reports. */
	private static File direct(TaskResult result, final int[] reports) {
		// Stays null unless the callback's onDone runs, which is how a failed read shows to the
		// caller.
		final File[] got = new File[1];
		UploadTask t = upload(RequestXml.buildFeedbackRequest("hi"));
		t.setAnonymous();
		t.setResult(result);
		t.setListener(new TaskListener() {
			public void onResult(TaskResult r) { reports[0]++; }
		});
		t.setCallback(new Callback() {
			public void onDone(Object file) { got[0] = (File) file; }
			public void onStatus(String msg) { }
		});
		// run is called on this thread, so the file and the report count are set when it returns.
		t.run();
		return got[0];
	}

	@Test
	public void theAnswerIsReadAsItsHeadersSayAndAFailedReadIsReportedOnce() throws Exception {
		final byte[] xml = "<wac-response result=\"0\" note=\"\"/>".getBytes("utf-8");
		final int[] requests = new int[1];
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Points the app at this plain server; the one started in start keeps running until stop.
		AppFrame.port = plain.getAddress().getPort();
		plain.createContext("/transfer", x -> {
			x.getRequestBody().readAllBytes();
			// The first request gets no header and is read as plain XML; every later one gets a
			// header claiming a compressed body that the bytes don't match.
			if (requests[0]++ > 0)
				x.getResponseHeaders().set("X-format", "1"); // said to be zipped, but it is not
			x.sendResponseHeaders(200, xml.length);
			x.getResponseBody().write(xml);
			x.close();
		});
		plain.start();
		try {
			int[] reports = new int[1];
			assertArrayEquals(xml, Files.readAllBytes(direct(new TaskResult(), reports).toPath()));
			TaskResult failed = new TaskResult();
			assertNull(direct(failed, reports));
			// The failed read leaves code -2 in the result passed in, and the two runs made two
			// reports in all: one each, none extra for the failure.
			assertEquals(-2, failed.code);
			assertEquals(2, reports[0]);
		} finally {
			plain.stop(0);
		}
	}

	@Test
	public void aSkippedLastTaskEndsTheFlowWithoutRunning() {
		final int[] calls = new int[2]; // results, runs
		TaskManager manager = new TaskManager(new ResultListener() {
			public void onResult(TaskResult r) { calls[0]++; }
			public void onStatus(String msg) { }
			public void onProgress(int progress, int max) { }
		});
		BaseTask skipped = new BaseTask() {
			public void execute() { calls[1]++; }
			public void setArgument(Object obj) { }
		};
		skipped.setCondition(new TaskCondition() {
			public boolean isEmpty() { return true; }
		});
		manager.addTask(skipped);
		// runNext is called on the test thread, so state has to be set here as start would set it.
		manager.state = 1; // as start sets it before its thread calls runNext
		manager.runNext(null);
		// One result and no run: the skipped task's execute is never called, yet the flow still
		// reports that it ended.
		assertArrayEquals(new int[] { 1, 0 }, calls);
	}

	@Test
	public void codecCarriesBodiesOfManyBlocksBothWays() throws Exception {
		register("张三", "pw");
		login("张三", "pw");
		StringBuilder text = new StringBuilder();
		// Seeded with 1 so every run builds the same text: base-36 numbers joined by " <&> ", at
		// least 20000 characters long, which needs XML escaping and spans many blocks.
		for (Random r = new Random(1); text.length() < 20000; ) {
			text.append(Integer.toString(r.nextInt(), 36)).append(" <&> ");
		}
		assertTrue(run(upload(RequestXml.buildFeedbackRequest(text.toString())), new ResponseParseTask()).success);
		// The server keeps feedback as the user's name, a colon and the text; trim drops the
		// text's trailing space.
		assertEquals("张三: " + text.toString().trim(), server.feedback.get(0));

		UuidListParser uuids = new UuidListParser();
		assertTrue(run(upload(RequestXml.buildCountRequest(400)), uuids).success);
		// A set of the 400 uuids has 400 members only if they all differ.
		assertEquals(400, new HashSet<Object>(uuids.uuids).size());
	}
}
