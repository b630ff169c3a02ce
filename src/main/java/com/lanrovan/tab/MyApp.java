/*
 * Keeps static, process-wide state. init sets up the AppFrame singleton once per process, and
 * exitApp resets it and kills the process.
 */
package com.lanrovan.tab;

import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.lanrovan.AppFrame;

public class MyApp extends Application {

	public static boolean debugMode = false;
	public static Context appContext = null;
	public static boolean initialized = false;

	/**
	 * Clears the initialized flag, resets AppFrame, then ends the process.
	 */
	public static void exitApp() {
		Log.i("MyApp", "Application exited!");
		initialized = false;
		AppFrame.getInstance();
		AppFrame.reset();
		Process.killProcess(Process.myPid());
	}

	/**
	 * Repeat calls are no-ops once setup has succeeded. A failed init leaves initialized false, so
	 * a later call tries again.
	 */
	public static void init(Context appContext) {
		if (!initialized) {
			// Keeps the application context rather than the caller's context.
			MyApp.appContext = appContext.getApplicationContext();
			AppFrame root = AppFrame.getInstance();
			AppFrame.sdkVersion = "2.0";
			AppFrame.platform = "6";
			root.setListener(new ResetCallback());
			if (root.init(MyApp.appContext)) {
				Log.i("MyApp", "Application inited!");
				initialized = true;
			} else
				Log.e("MyApp", "Application init failed!");
		}
	}

	public static boolean isInitialized() {
		return initialized;
	}

	@Override
	public void onTerminate() {
		Log.i("MyApp", "Application terminated!");
		super.onTerminate();
	}
}
