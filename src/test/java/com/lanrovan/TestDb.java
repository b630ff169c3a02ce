package com.lanrovan;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts AppFrame on this test's own data dir: AppFrame keeps the path of the first one in statics,
 * and UserInfo the previous database's user.
 */
public final class TestDb {
	public static AppFrame start(Callback listener) throws Exception {
		AppFrame.reset();
		UserInfo.clearInstance();
		for (String name : new String[] { "soPath", "dataPath" }) {
			Field f = AppFrame.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		AppFrame frame = AppFrame.getInstance();
		frame.setListener(listener);
		assertTrue(frame.init(RuntimeEnvironment.getApplication()));
		return frame;
	}
}
