/*
 * Checks that the app's database is created under the application's data dir on a first start and
 * brought up to date on a second start over an older schema. The test starts AppFrame through
 * TestDb, then drops a table and a column and adds a member row. It then resets AppFrame and runs
 * init again on the same files. The asserts show the dropped table refilled, the column back and
 * false for account 1, the added row kept and deviceUuid unchanged. The shared flag must stay
 * false through both starts.
 */
package com.lanrovan;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrovan.data.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseTest {
	/**
	 * Set to true only if a start calls the listener it was given; an array so the lambdas can
	 * write to it.
	 */
	private final boolean[] reset = { false };

	/**
	 * Returns the first column of the first row on AppFrame's current database, closing the cursor
	 * even when reading throws; fits count(*) and other one-row queries.
	 */
	static long count(String sql) {
		Cursor cr = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
		try {
			cr.moveToFirst();
			return cr.getLong(0);
		} finally {
			cr.close();
		}
	}

	@Test
	public void createdOnFirstStartThenUpgradedOnSecond() throws Exception {
		SQLiteDatabase db = TestDb.start(() -> reset[0] = true).getDatabase();
		assertTrue(db.getPath().startsWith(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir));
		assertEquals(1, count("select count(*) from TBL_USERINFO"));
		assertEquals(32, AppFrame.deviceUuid.length());

		// an older database: a table and a column missing, a row of the user's own
		db.execSQL("DROP TABLE TBL_OUTGOSUBTYPEINFO");
		db.execSQL("ALTER TABLE TBL_ACCOUNTINFO DROP COLUMN haswarning");
		db.execSQL("INSERT INTO TBL_MEMBERINFO (name, enable) VALUES ('b', 1)");
		String uuid = AppFrame.deviceUuid;
		// Clears AppFrame's state but keeps its stored paths, unlike TestDb.start, so the next
		// init opens this same altered database.
		AppFrame.reset();

		AppFrame frame = AppFrame.getInstance();
		frame.setListener(() -> reset[0] = true);
		assertTrue(frame.init(RuntimeEnvironment.getApplication()));
		// The second start recreated the dropped table and filled it with four rows.
		assertEquals(4, count("select count(*) from TBL_OUTGOSUBTYPEINFO"));
		assertFalse(Account.findById(1).isHasWarning());
		assertEquals(2, count("select count(*) from TBL_MEMBERINFO"));
		assertEquals(uuid, AppFrame.deviceUuid);
		assertFalse(reset[0]);
	}
}
