/*
 * Reads and writes named text settings in TBL_USERPROFILE, a name/value table, through the
 * AppFrame database with bound parameters. The readers swallow every error and return a default.
 * The writers select first to pick update or insert, and let errors reach the caller.
 */
package com.lanrovan;

import android.database.Cursor;

public final class UserProfile {

	/**
	 * A missing row, a value that Long.parseLong rejects, or any query error returns defaultValue;
	 * for example, a stored "abc" yields defaultValue.
	 */
	public static long getLongProperty(String propertyName, long defaultValue) {
		Cursor c = null;
		String s;
		long propertyValue;

		try {
			s = "select propertyvalue from TBL_USERPROFILE where propertyname = ?";
			c = AppFrame.getInstance().getDatabase().rawQuery(s, new String[] { String.valueOf(propertyName) });

			// getCount is checked before moveToFirst, so an empty result takes the default path.
			if (c == null || c.getCount() <= 0) {
				propertyValue = defaultValue;
			} else {
				c.moveToFirst();
				s = c.getString(c.getColumnIndexOrThrow("propertyvalue"));
				propertyValue = Long.parseLong(s);
			}
		} catch (Exception e) {
			propertyValue = defaultValue;
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return propertyValue;
	}

	/**
	 * Returns an empty string, not null, for a missing row or a query error.
	 */
	public static String getProperty(String propertyName) {
		Cursor c = null;
		String s;
		String propertyValue;

		try {
			s = "select propertyvalue from TBL_USERPROFILE where propertyname = ?";
			c = AppFrame.getInstance().getDatabase().rawQuery(s, new String[] { String.valueOf(propertyName) });

			if (c == null || c.getCount() <= 0) {
				propertyValue = "";
			} else {
				c.moveToFirst();
				propertyValue = c.getString(c.getColumnIndexOrThrow("propertyvalue"));
			}
		} catch (Exception e) {
			propertyValue = "";
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return propertyValue;
	}

	/**
	 * Null names or values are ignored. The select decides between update and insert, so repeated
	 * calls with one name do not add duplicate rows.
	 */
	public static void setProperty(String propertyName, String propertyValue) {
		Cursor c = null;
		String s;
		boolean isNew;
		
		if (propertyName == null || propertyValue == null) {
			return;
		}
		
		try {
			s = "select propertyvalue from TBL_USERPROFILE where propertyname = ?";
			c = AppFrame.getInstance().getDatabase().rawQuery(s, new String[] { propertyName });
			
			isNew = c == null || c.getCount() <= 0;
			//update
			if (!isNew) {
				s = "update TBL_USERPROFILE set propertyvalue = ? where propertyname = ?";
				AppFrame.getInstance().getDatabase().execSQL(s, new Object[] { propertyValue, propertyName });
			} else {
				//insert
				s = "insert into TBL_USERPROFILE (propertyname, propertyvalue) VALUES (?, ?)";
				AppFrame.getInstance().getDatabase().execSQL(s, new Object[] { propertyName, propertyValue });
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	/**
	 * Stores the number as its decimal text, which getLongProperty parses back; for example, 1 is
	 * saved as "1".
	 */
	public static void setLongProperty(String propertyName, long propertyValue) {
		Cursor c = null;
		String s;
		boolean isNew;
		
		try {
			s = "select propertyvalue from TBL_USERPROFILE where propertyname = ?";
			c = AppFrame.getInstance().getDatabase().rawQuery(s, new String[] { String.valueOf(propertyName) });
			
			isNew = c == null || c.getCount() <= 0;
			//update
			if (!isNew) {
				s = "update TBL_USERPROFILE set propertyvalue = ? where propertyname = ?";
				AppFrame.getInstance().getDatabase().execSQL(s, new Object[] { String.valueOf(propertyValue), String.valueOf(propertyName) });
			} else {
				//insert
				s = "insert into TBL_USERPROFILE (propertyname, propertyvalue) VALUES (?, ?)";
				AppFrame.getInstance().getDatabase().execSQL(s, new Object[] { String.valueOf(propertyName), String.valueOf(propertyValue) });
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
