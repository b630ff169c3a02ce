package com.lanrovan;

import android.database.sqlite.SQLiteDatabase;

final class DatabaseUpgrader {
	static void upgradeDatabase(SQLiteDatabase db, Callback listener) {
	}
}
