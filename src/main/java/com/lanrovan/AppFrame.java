/*
 * Holds process-wide settings and the one read-write SQLite database the app works against, which
 * lives as lanrovan365.so in the app data directory. init must run first with a Context. It copies
 * the bundled database from assets if the file is missing, otherwise runs DatabaseUpgrader on it,
 * then loads AppConfig and ensures a persistent device UUID. Other classes reach the database
 * through getInstance().getDatabase(), which reopens it lazily after copySoFile or reset has
 * closed it.
 */
package com.lanrovan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.UUID;

public final class AppFrame {
	public static String deviceUuid;
	public static String serverUrl = "http://www.ledger.example";
	public static long port = 80L;
	public static String platform = "2";
	public static String sdkVersion = "3.0";
	private static String soPath;
	private static String dataPath;
	private static AppFrame instance = null;
	
	private SQLiteDatabase database = null;
	private Context context;
	private Callback listener;
	
	private AppFrame() {
	}

	/**
	 * There is no where clause, so every TBL_USERINFO row gets the version; a null version is
	 * ignored.
	 */
	public static void updateAppVersion(String appVersion) {
		if (appVersion != null) {
			AppFrame.getInstance().getDatabase().execSQL("update TBL_USERINFO set appversion = ?", new Object[] { appVersion });
		}
	}

	/**
	 * Caches the data directory after the first successful lookup, and needs the singleton's
	 * Context when c is null. On failure it returns a fixed fallback without caching it, so the
	 * next call retries.
	 */
	public static String getDataPath(Context c) {
		if (dataPath != null) {
			return dataPath;
		}
		if (c == null) {
			c = AppFrame.getInstance().context;
		}
		PackageManager pm = c.getPackageManager();
		String name = c.getPackageName();
		try {
			PackageInfo pInfo = pm.getPackageInfo(name, 0);
			dataPath = pInfo.applicationInfo.dataDir;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Frame", "getDataPath exception: " + e.getMessage());
			//失败时返回默认路径，不缓存
			return "/data/data/com.lanrovan365";
		}
		
		return dataPath;
	}

	public static synchronized AppFrame getInstance() {
		//未实例化
		if(AppFrame.instance == null) {
			AppFrame.instance = new AppFrame();
		}
		
		return AppFrame.instance;
	}

	private static String getSoPath(Context c) {
		if (soPath == null) {
			soPath = getDataPath(c) + "/" + "lanrovan365.so";
		}
		
		return soPath;
	}
	
	/**
	 * Closes the database and drops the singleton. The cached dataPath and soPath survive, and the
	 * next getInstance yields a frame with no Context.
	 */
	public static synchronized void reset() {
		if (AppFrame.instance != null) {
			AppFrame frame = AppFrame.instance;
			//关闭数据库
			if (frame.database != null && frame.database.isOpen()) {
				frame.database.close();
				frame.database = null;
			}
			
			AppFrame.instance = null;
		}
	}
	
	/**
	 * Closes any open database so the file can be replaced, deletes the old file and copies the
	 * asset over it; returns false on any error.
	 */
	private boolean copySoFile(Context c) {
		FileOutputStream fos = null;
		InputStream soInputStream = null;
		try {
			if (database != null && database.isOpen()) {
				//关闭之前的数据库
				database.close();
				database = null;
			}
			
			String soFileName = getSoPath(c);
			
			File file = new File(soFileName);
			//存在就删除，保证每次都是最新的
			if (file.exists()) {
				file.delete();
			}
			
			//拷贝新的
			AssetManager assetMng = c.getAssets();
			soInputStream = assetMng.open("lanrovan365.so");
			fos = new FileOutputStream(soFileName);
			byte[] buf = new byte[1024];
			int readBytes = 0;
			while (readBytes != -1) {
				readBytes = soInputStream.read(buf, 0, buf.length);
				if (readBytes > 0) {
					fos.write(buf, 0, readBytes);
				}
			}
			
			return true;
		} catch (Exception ee) {
			Log.e("Frame", "GenerateDB e=" + ee.getMessage());
			return false;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (soInputStream != null) {
					soInputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final Context getContext() {
		return context;
	}
	
	public final void setContext(Context context) {
		if (context != null) {
			//保存全局ApplicationContext
			this.context = context.getApplicationContext();
		}
	}
	
	public final void setListener(Callback listener) {
		this.listener = listener;
	}
	
	/**
	 * Opens lazily and reopens after a close. If opening fails it logs and returns the previous
	 * reference, which may be null.
	 */
	public final synchronized SQLiteDatabase getDatabase() {
		if (this.database == null || !this.database.isOpen()) {
			try {
				this.database = SQLiteDatabase.openDatabase(getSoPath(this.context), null, SQLiteDatabase.OPEN_READWRITE);
			} catch (Exception e) {
				Log.e("Frame", "Frame Open DB: error = " + e.getMessage());
			}
		}
		return this.database;
	}

	/**
	 * The listener must be set before this call for it to reach DatabaseUpgrader. AppConfig is
	 * loaded only after the Context is stored, since it reads assets through it.
	 */
	public final synchronized boolean init(Context c) {
		if (c == null) {
			return false;
		}
		this.context = c;
		
		String soFileName = getSoPath(this.context);
		File file = new File(soFileName);
		//不存在
		if (!file.exists()) {
			if (!copySoFile(c)) {
				return false;
			}
		} else {
			//数据库升级
			DatabaseUpgrader.upgradeDatabase(getDatabase(), listener);
		}
		//config文件初始化
		AppConfig.getInstance();
		
		//初始化设备uuid
		deviceUuid = UserProfile.getProperty("DeviceUUID");
		if (deviceUuid == null || deviceUuid.length() == 0) {
			// A random UUID without its dashes is 32 hex characters; it is stored so later
			// launches reuse it.
			deviceUuid = UUID.randomUUID().toString();
			//去掉UUID中间的-
			deviceUuid = deviceUuid.replace("-", "");
			UserProfile.setProperty("DeviceUUID", deviceUuid);
		}
		
		return true;
	}

	/**
	 * Values are read before copySoFile replaces the database with the bundled copy, then written
	 * back along with the device UUID. The cached UserInfo is cleared last because it still holds
	 * the old database's fields.
	 */
	public final synchronized void refreshProperties() {
		//保存值
		long activated = UserProfile.getLongProperty("PropActivated", 0);
		// A missing next-update time defaults to now plus 15 days: 15 × 86,400,000 = 1,296,000,000
		// ms.
		long nextUpdateTime = UserProfile.getLongProperty("PropNextUpdateTime", new Date().getTime() + (long)(15L * 24 * 60 * 60 * 1000)/*15天*/);
		
		//写入新的配置
		copySoFile(this.context);
		
		//刷值
		UserProfile.setLongProperty("PropAcceptCopyright", 1L);
		UserProfile.setLongProperty("PropNextUpdateTime", nextUpdateTime);
		UserProfile.setLongProperty("PropActivated", activated);
		UserProfile.setProperty("DeviceUUID", AppFrame.deviceUuid);
		
		//清空instance以便重新获得
		UserInfo.clearInstance();
	}
}
