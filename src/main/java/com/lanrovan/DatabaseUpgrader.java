/*
 * Brings an existing SQLite database up to the structure of the bundled lanrovan365.so asset. The
 * asset is copied to a temp file and attached as schema asset. Inside one transaction it is
 * compared with main table by table: missing tables are created from the asset's own SQL and
 * filled with its rows, and missing columns are added with ALTER TABLE. The attachment and the
 * temp file are removed in the finally block, whether the upgrade worked or not.
 */
package com.lanrovan;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 把已有的数据库升级到程序使用的结构
 */
final class DatabaseUpgrader {
	/**
	 * 以资源中的lanrovan365.so为准:补建缺少的表(连同其初始数据)和缺少的列。
	 * 不删除也不重置数据,所以不调用listener.onReset();出错时只记日志。
	 */
	static void upgradeDatabase(SQLiteDatabase db, Callback listener) {
		Context c = AppFrame.getInstance().getContext();
		// With no database or no context, nothing is copied or attached.
		if (db == null || c == null) {
			return;
		}
		File file = null;
		boolean attached = false;
		try {
			// ATTACH takes a file path, so the asset is first copied out of the package.
			file = File.createTempFile("lanrovan365", ".so", c.getCacheDir());
			copy(c.getAssets().open("lanrovan365.so"), file);
			db.execSQL("ATTACH DATABASE ? AS asset", new Object[] { file.getPath() });
			attached = true;
			db.beginTransaction();
			try {
				ArrayList<String[]> tables = query(db, "SELECT name, sql FROM asset.sqlite_master WHERE type = 'table'"
						+ " AND name NOT LIKE 'sqlite%' AND name <> 'android_metadata'", null);
				for (String[] t : tables) {
					String name = "\"" + t[0] + "\"";
					if (query(db, "SELECT name FROM main.sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE",
							new String[] { t[0] }).isEmpty()) {
						//缺少的表:建表并拷贝初始数据
						db.execSQL(t[1]);
						// SELECT * works here because the table was just created from the asset's
						// own SQL, so the column order matches.
						db.execSQL("INSERT INTO main." + name + " SELECT * FROM asset." + name);
						continue;
					}
					ArrayList<String> have = new ArrayList<String>();
					for (String[] col : query(db, "PRAGMA main.table_info(" + name + ")", null)) {
						// Names are lowercased so the check below ignores case, as SQLite does.
						have.add(col[1].toLowerCase());
					}
					//cid, name, type, notnull, dflt_value, pk
					for (String[] col : query(db, "PRAGMA asset.table_info(" + name + ")", null)) {
						if (!have.contains(col[1].toLowerCase())) {
							String sql = "ALTER TABLE main." + name + " ADD COLUMN \"" + col[1] + "\" " + col[2];
							if (col[4] != null) {
								// NOT NULL is added only together with a default, since SQLite
								// refuses ADD COLUMN NOT NULL without a non-null default. For
								// example, notnull 1 with dflt_value 0 gives DEFAULT 0 NOT NULL.
								sql += " DEFAULT " + col[4] + ("1".equals(col[3]) ? " NOT NULL" : "");
							}
							db.execSQL(sql);
						}
					}
				}
				db.setTransactionSuccessful();
			} finally {
				// If setTransactionSuccessful was not reached, this rolls back every table and
				// column added so far.
				db.endTransaction();
			}
		} catch (Exception e) {
			Log.e("DatabaseUpgrader", "upgrade failed: " + e.getMessage());
		} finally {
			try {
				if (attached) {
					db.execSQL("DETACH DATABASE asset");
				}
			} catch (Exception e) {
				Log.e("DatabaseUpgrader", "detach failed: " + e.getMessage());
			}
			if (file != null) {
				file.delete();
			}
		}
	}

	private static ArrayList<String[]> query(SQLiteDatabase db, String sql, String[] args) {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		Cursor cr = db.rawQuery(sql, args);
		try {
			while (cr.moveToNext()) {
				String[] row = new String[cr.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = cr.getString(i);
				}
				rows.add(row);
			}
		} finally {
			cr.close();
		}
		return rows;
	}

	private static void copy(InputStream in, File file) throws java.io.IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
