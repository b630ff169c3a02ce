package com.lanrovan.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanrovan.AppConfig;
import com.lanrovan.AppFrame;
import com.lanrovan.TestDb;
import com.lanrovan.UserInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.lanrovan.sync.ServerSyncTest;

import server.StandInServer;

/** Starts the app's database (as MyApp.init does) and the stand-in server on a free port. */
public abstract class AppTestBase {
	protected StandInServer server;
	protected int port;

	@Before
	public void startApp() throws Exception {
		forget(UserInfo.class); // AppFrame.reset keeps both
		forget(AppConfig.class);
		TestDb.start(new ResetCallback());
		assertEquals("http://127.0.0.1", AppFrame.serverUrl); // config.xml's
		MyApp.appContext = RuntimeEnvironment.getApplication();
		AppFrame.sdkVersion = "2.0";
		AppFrame.platform = "6";
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		AppFrame.port = port;
		free.close();
		server = StandInServer.start(port, new File("stubs/server/server-data.xml"));
	}

	@After
	public void stopApp() {
		server.stop();
		AppFrame.reset();
	}

	static <T extends Activity> T launch(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	static void forget(Class<?> singleton) throws Exception {
		Field f = singleton.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * Starts the main activity offline, so its startup chain sends nothing. Its onCreate names a fixed
	 * server address and port 80; MyApp.init's first config load then sets config.xml's address.
	 */
	Lanrovan startLanrovan() throws Exception {
		setOnline(false);
		forget(AppConfig.class);
		MyApp.initialized = false;
		Lanrovan l = launch(Lanrovan.class);
		assertEquals("http://127.0.0.1", AppFrame.serverUrl);
		AppFrame.port = port; // the stand-in listens on a free port
		return l;
	}

	static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Runs the main looper until the condition holds (tasks report from their own thread). */
	static void await(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; !done.call(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the name dialog's field and presses OK. */
	static void enterName(String name) {
		((EditText) shadowOf(dialog()).getView()).setText(name);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** Waits for the result dialog a network job ends with and returns its message. */
	static String result() throws Exception {
		try {
			await(() -> !(dialog() instanceof ProgressDialog));
		} catch (AssertionError e) {
			throw new AssertionError("no result after " + shadowOf(dialog()).getMessage());
		}
		return shadowOf(dialog()).getMessage().toString();
	}

	static void enterKeys(View root, String keys) {
		for (char k : keys.toCharArray()) {
			root.findViewById(RuntimeEnvironment.getApplication().getResources()
					.getIdentifier("btn" + k, "id", "com.lanrovan.tab")).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An account on the server, stored locally as the app's login does. */
	static void account(String name, String password) throws Exception {
		ServerSyncTest.register(name, password);
		ServerSyncTest.login(name, password);
	}

	static long count(String sql) {
		return ServerSyncTest.count(sql);
	}
}
