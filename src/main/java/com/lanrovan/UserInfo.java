/*
 * Caches the current user's account row from TBL_USERINFO in a singleton and keeps the static
 * multiCurrency flag in step with it. It also has helpers for the per-month modify times in
 * TBL_UPDATETIME. getInstance loads the first row once, and setters change only memory until
 * saveUserInfo writes every field back and recomputes multiCurrency. AppFrame.refreshProperties
 * calls clearInstance so that the next access reloads from the replaced database.
 */
package com.lanrovan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import com.lanrovan.data.SqlEntity;

public final class UserInfo {
	/**
	 * True when tbl_accountinfo has accounts in a money type other than the default; only
	 * refreshMultiCurrency sets it.
	 */
	public static boolean multiCurrency = false;
	private static UserInfo instance;

	private String username;
	private String password;
	private boolean needLocalPassword;
	private String localPassword;
	private long baseModifyTime;
	private long newsBaseModifyTime;
	private long defaultMoneyType;
	private String deviceId;//设备id
	
	private UserInfo() {
		this.username = "";
		this.password = "";
		this.needLocalPassword = false;
		this.localPassword = "";
		this.defaultMoneyType = 1;
	}

	/**
	 * The month key is year * 10000 + month * 100, so year 15 and month 11 give 151100. A missing
	 * row or a query error yields 0. With nullAsMinusOne, any 0, stored or not, comes back as -1.
	 */
	public static long getModifyTime(long year, long month, boolean nullAsMinusOne) {
		Cursor c = null;
		String s;
		long recordDate = year * 10000 + 100 * month;
		long modifytime;
		
		try {
			s = String.format("select modifytime from TBL_UPDATETIME where recorddate = %d", recordDate);
			c = AppFrame.getInstance().getDatabase().rawQuery(s, null);
			if (c != null && c.moveToFirst()) {
				modifytime = c.getLong(0);
			} else {
				modifytime = 0L;
			}
		} catch (Exception e) {
			modifytime = 0L;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return (nullAsMinusOne && modifytime == 0L) ? -1L : modifytime;
	}
	
	/**
	 * Falls back to "unknown" only when the package lookup fails.
	 */
	public static String getAppVersion(){
		String version = "unknown";
		try {
			Context context = AppFrame.getInstance().getContext();
			PackageInfo info = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			//no-op
		}
		return version;
	}

	/**
	 * Uses the same year/month key as getModifyTime; nothing happens when the database cannot be
	 * opened.
	 */
	public static void deleteModifyTime(long year, long month) {
		SQLiteDatabase db = AppFrame.getInstance().getDatabase();
		if (db != null) {
			db.execSQL(String.format("delete from TBL_UPDATETIME where recorddate = %d", year * 10000 + month * 100));
		}
	}
	
	/**
	 * Selects first to choose between insert and update for the month key. Unlike the readers,
	 * query or write errors propagate to the caller.
	 */
	public static void saveModifyTime(long year, long month, long time) {
		Cursor c = null;
		String s;
		long recordDate = year * 10000 + 100 * month;
		boolean isNew = false;
		
		s = String.format("select * from TBL_UPDATETIME where recorddate = %d", recordDate);
		SQLiteDatabase db = AppFrame.getInstance().getDatabase();
		
		if (db == null) {
			return;
		}
		
		try {
			c = db.rawQuery(s, null);
			//记录不存在，insert
			isNew = c.getCount() <= 0;
			//記錄存在，update
			if (isNew) {
				s = String.format("insert into TBL_UPDATETIME (recorddate, modifytime) VALUES (%d, %d)", recordDate, time);
			} else {
				s = String.format("update TBL_UPDATETIME set modifytime = %d where recorddate = %d", time, recordDate);
			}
			
			db.execSQL(s);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public static synchronized UserInfo getInstance() {
		if (UserInfo.instance == null) {
			// Assigned before loading so that refreshMultiCurrency, which calls getInstance again
			// under this same lock, finds it set instead of recursing. Any load error leaves the
			// constructor defaults cached.
			UserInfo.instance = new UserInfo();
			Cursor cu = null;
			String s = "select * from TBL_USERINFO";

			try {
				cu = AppFrame.getInstance().getDatabase().rawQuery(s, null);
				if (cu != null && cu.moveToFirst()) {
					// Only the first row is read; the username is trimmed here and again on save.
					instance.username = cu.getString(cu.getColumnIndex("username")).trim();
					instance.password = cu.getString(cu.getColumnIndex("password"));
					instance.baseModifyTime = cu.getLong(cu.getColumnIndex("basemodifytime"));
					instance.newsBaseModifyTime = cu.getLong(cu.getColumnIndex("newsbasemodifytime"));
					instance.defaultMoneyType = cu.getLong(cu.getColumnIndex("defaultmoneytype"));
					instance.needLocalPassword = cu.getInt(cu.getColumnIndex("isneedlocalpassword")) != 0;
					instance.localPassword = cu.getString(cu.getColumnIndex("localpassword"));
				}
			} catch (Exception e) {
			} finally {
				if (cu != null) {
					cu.close();
				}
			}
			
			refreshMultiCurrency();
		}
		
		return UserInfo.instance;
	}

	static synchronized void clearInstance() {
		UserInfo.instance = null;
	}

	public static void refreshMultiCurrency() {
		Cursor c = null;
		// Counts distinct money types other than the default. For example, accounts in types 1, 1
		// and 3 with default 1 give a count of 1, which sets the flag true.
		String s = String.format("select count(distinct moneytype) as ct from tbl_accountinfo where moneytype <> %d", UserInfo.getInstance().defaultMoneyType);
		try {
			c = AppFrame.getInstance().getDatabase().rawQuery(s, null);
			long count = (c != null && c.moveToFirst() ? c.getLong(c.getColumnIndex("ct")) : 0L);
			UserInfo.multiCurrency = count > 0L;
		} catch (Exception e) {
			UserInfo.multiCurrency = false;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public final void setBaseModifyTime(long baseModifyTime) {
		this.baseModifyTime = baseModifyTime;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Turning the flag off also clears the stored local password.
	 */
	public final void setNeedLocalPassword(boolean needLocalPassword) {
		this.needLocalPassword = needLocalPassword;
		//不需要本地密码时，清空本地密码
		if (!this.needLocalPassword) {
			this.localPassword = "";
		}
	}

	public final long getBaseModifyTime(boolean nullAsMinusOne) {
		return (nullAsMinusOne && this.baseModifyTime == 0L) ? -1L : this.baseModifyTime;
	}

	public final String getUsername() {
		return this.username;
	}

	public final void setNewsBaseModifyTime(long newsBaseModifyTime) {
		this.newsBaseModifyTime = newsBaseModifyTime;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final String getPassword() {
		return this.password;
	}

	public final void setDefaultMoneyType(long defaultMoneyType) {
		this.defaultMoneyType = defaultMoneyType;
	}

	/**
	 * A null or empty password turns needLocalPassword off, which in turn resets the password to
	 * an empty string.
	 */
	public final void setLocalPassword(String password) {
		this.localPassword = password;
		this.setNeedLocalPassword(this.localPassword != null && this.localPassword.length() > 0);
	}
	
	public final void setDefaultMoneyTypeId(String defaultMoneyTypeUuid) {
		// Passes 1, the constructor's default, as the fallback argument.
		this.defaultMoneyType = SqlEntity.queryLongByUuid("TBL_MONEYTYPE", "id", defaultMoneyTypeUuid, 1L);
	}

	public final boolean isNeedLocalPassword() {
		return this.needLocalPassword;
	}

	public final String getLocalPassword() {
		return this.localPassword;
	}

	public final long getNewsBaseModifyTime() {
		return this.newsBaseModifyTime;
	}

	public final long getDefaultMoneyType() {
		return this.defaultMoneyType;
	}
	
	public final String getDeviceId(){
		// Cached once found. An exception, such as a SecurityException, leaves it null so the next
		// call tries again.
		if(deviceId == null){
			//获取imei码
			Context context = AppFrame.getInstance().getContext();
			TelephonyManager telephonyManager = null;
			try{
				telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = telephonyManager.getDeviceId();
			}catch(Exception e){
			}
		}
		return deviceId;
	}

	/**
	 * There is no where clause, so every row of tbl_userinfo is rewritten, with string fields
	 * escaped through SqlEntity.escapeSql. The local password is saved as empty when it is not
	 * required. multiCurrency is then recomputed because defaultMoneyType may have changed.
	 */
	public final void saveUserInfo() {
		String s;
		s = String.format("update tbl_userinfo set username = '%s', password = '%s', basemodifytime = %d, "
				+ "newsbasemodifytime = %d, defaultmoneytype = %d, isneedlocalpassword = %d, localpassword = '%s'",
				SqlEntity.escapeSql(this.username.trim()),//保存时，去掉前后空格
				SqlEntity.escapeSql(this.password),
				this.baseModifyTime,
				this.newsBaseModifyTime, 
				this.defaultMoneyType,
				this.needLocalPassword ? 1 : 0, 
				this.needLocalPassword ? SqlEntity.escapeSql(this.localPassword) : "" 
		);
		
		AppFrame.getInstance().getDatabase().execSQL(s);
		UserInfo.refreshMultiCurrency();
	}
}
