package com.lanrovan.sync;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;

import com.lanrovan.AppFrame;
import com.lanrovan.TestDb;
import com.lanrovan.UserInfo;
import com.lanrovan.data.Account;
import com.lanrovan.data.MemberInfo;
import com.lanrovan.data.MemberShareInfo;
import com.lanrovan.data.Outgo;
import com.lanrovan.data.OutgoMainType;
import com.lanrovan.data.OutgoSubType;
import com.lanrovan.data.ProjectInfo;
import com.lanrovan.util.HashUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Hashtable;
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
		AppFrame.timeout = 80; // as Lanrovan.onCreate; the address comes from config.xml
		server = StandInServer.start((int) AppFrame.timeout, new File("stubs/server/server-data.xml"));
	}

	@After
	public void stop() {
		server.stop();
		AppFrame.reset();
	}

	public static TaskResult run(BaseTask... tasks) throws InterruptedException {
		final TaskResult[] out = new TaskResult[1];
		final CountDownLatch done = new CountDownLatch(1);
		TaskManager manager = new TaskManager(new ResultListener() {
			public void onResult(TaskResult r) { out[0] = r; done.countDown(); }
			public void onError(String msg) { }
			public void onProgress(int total, int current) { }
		});
		for (BaseTask t : tasks) {
			manager.addTask(t);
		}
		manager.start2();
		assertTrue(done.await(30, TimeUnit.SECONDS));
		return out[0];
	}

	public static UploadTask upload(String payload) {
		UploadTask t = new UploadTask();
		t.setPayloadText(payload);
		return t;
	}

	public static void register(String name, String password) throws InterruptedException {
		UploadTask t = upload(RequestXml.buildRegisterRequest(name, password, "someone@example.org"));
		t.setAnonymous();
		assertTrue(run(t, new ResponseParseTask()).success);
	}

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

	@Test
	public void codecCarriesBodiesOfManyBlocksBothWays() throws Exception {
		register("张三", "pw");
		login("张三", "pw");
		StringBuilder text = new StringBuilder();
		for (Random r = new Random(1); text.length() < 20000; ) {
			text.append(Integer.toString(r.nextInt(), 36)).append(" <&> ");
		}
		assertTrue(run(upload(RequestXml.buildFeedbackRequest(text.toString())), new ResponseParseTask()).success);
		assertEquals("张三: " + text.toString().trim(), server.feedback.get(0));

		UuidListParser uuids = new UuidListParser();
		assertTrue(run(upload(RequestXml.buildCountRequest(400)), uuids).success);
		assertEquals(400, new HashSet<Object>(uuids.uuids).size());
	}

	@Test
	public void uploadedRecordsComeBackIntoAFreshDatabase() throws Exception {
		register("alice", "secret");
		login("alice", "secret");
		Calendar day = Calendar.getInstance();
		day.set(2026, Calendar.MARCH, 14, 12, 30);
		Outgo o = new Outgo();
		o.setMoney(1250);
		o.setSubTypeId(10001);
		o.setAccountId(1);
		o.setProjectId(1);
		o.setOutgoDate(day.getTimeInMillis() / 1000);
		o.setComment("lunch & tea");
		o.getItems().add(new MemberShareInfo(o, 1, 1250));
		o.setEnabled(false);
		o.save();

		// the new outgo and the bundled rows it refers to get their uuids from the server
		UuidUpdateTask ids = new UuidUpdateTask();
		String[] tables = {"TBL_OUTGOINFO", "TBL_ACCOUNTINFO", "TBL_PROJECTINFO", "TBL_MEMBERINFO", "TBL_OUTGOMAINTYPEINFO"};
		for (String t : tables) {
			ids.addRecord(t, String.valueOf(count("select max(id) from " + t)));
		}
		ids.addRecord("TBL_OUTGOSUBTYPEINFO", "10001");
		assertTrue(run(upload(RequestXml.buildCountRequest(6)), new UuidListParser(), ids).success);

		StringBuffer base = new StringBuffer();
		Account.findById(1).appendXml(base);
		ProjectInfo.findById(1).appendXml(base);
		MemberInfo.findById(1).appendXml(base);
		OutgoMainType.loadById(1).appendXml(base);
		OutgoSubType.loadById(10001).appendXml(base);
		SyncXmlTask saved = new SyncXmlTask();
		saved.disablePersist();
		assertTrue(run(upload(RequestXml.buildRequestWithBody(base.toString())), saved).success);
		StringBuffer month = new StringBuffer();
		assertEquals(1, RequestXml.appendSyncData(2026, 3, month));
		assertTrue(run(upload(month.toString()), new ResponseParseTask()).success);

		AppFrame.getInstance().refreshProperties(); // the bundled database again
		login("alice", "secret");
		assertEquals(0, count("select count(*) from TBL_OUTGOINFO"));
		SyncItemParser records = new SyncItemParser();
		records.setStartTime(2026);
		records.setEndTime(3);
		TaskResult r = run(upload(RequestXml.buildStatusRequest()), new SyncXmlTask(),
				upload(RequestXml.buildPullRequest(2026, 3)), records);
		assertTrue(r.message, r.success);
		assertEquals(1, count("select count(*) from TBL_OUTGOINFO where money = 1250 and comment = 'lunch & tea'"
				+ " and ymd = 20260314 and updatestatus = 1"));
		assertEquals(1250, count("select sum(sharemoney) from TBL_OUTGOMEMBERINFO"));
		assertEquals(r.timestamp, UserInfo.getModifyTime(2026, 3, true));
		assertEquals(r.timestamp, UserInfo.getInstance().getBaseModifyTime(true));
	}

	static String outgo(String uuid, String money, int month, int deleted) {
		Calendar day = Calendar.getInstance();
		day.set(2026, month, 10);
		return "<o><r>" + uuid + "</r><ab>" + money + "</ab><ap>" + day.getTimeInMillis() / 1000 + "</ap><al>" + deleted
				+ "</al><am><an><ao>m1</ao><ab>" + money + "</ab></an></am></o>";
	}

	@Test
	public void statisticsAndVersionsComeFromTheServersData() throws Exception {
		register("erin", "secret");
		login("erin", "secret");
		String records = outgo("o1", "12.50", Calendar.MARCH, 0) + outgo("o2", "7.25", Calendar.MARCH, 0)
				+ outgo("o3", "1.00", Calendar.APRIL, 0) + outgo("o4", "50.00", Calendar.APRIL, 1);
		assertTrue(run(upload(RequestXml.buildRequestWithBody(records)), new ResponseParseTask()).success);
		ArrayList stats = new ArrayList();
		RecordXmlTask byMonth = new RecordXmlTask();
		byMonth.setRecords(stats);
		assertTrue(run(upload(RequestXml.buildCustomRequest("type=\"1\"><wac-startdate>0</wac-startdate>"
				+ "<wac-enddate>1900000000</wac-enddate><wac-sort>1</wac-sort>")), byMonth).success);
		assertEquals(2, stats.size());
		assertEquals("2026/03", ((Hashtable) stats.get(0)).get("TAG_LABLE"));
		assertEquals("19.75", ((Hashtable) stats.get(0)).get("TAG_FIRST"));
		assertEquals("1.00", ((Hashtable) stats.get(1)).get("TAG_FIRST"));

		AppFrame.platform = "6"; // as MyApp.init
		ArrayList versions = new ArrayList();
		VersionListParser offered = new VersionListParser();
		offered.setVersions(versions);
		assertTrue(run(upload(RequestXml.buildSystemInfoRequest()), offered).success);
		assertEquals(1, versions.size()); // the data file's 1.1.0; 1.0.0 is the app's own
		assertEquals("1.1.0", ((com.lanrovan.data.VersionItem) versions.get(0)).ver);
	}

	@Test
	public void wrongPasswordOrUnknownUserFails() throws Exception {
		register("carol", "secret");
		login("carol", "guess");
		TaskResult r = run(upload(RequestXml.buildEmptySyncRequest()), new ResponseParseTask());
		assertFalse(r.success);
		assertEquals(51, r.code);
		login("dave", "secret");
		r = run(upload(RequestXml.buildCountRequest(1)), new UuidListParser());
		assertFalse(r.success);
		assertEquals(50, r.code);
		assertEquals("Unknown user", r.message);
	}
}
