package com.lanrovan.tab;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;

import com.lanrovan.AppFrame;
import com.lanrovan.UserInfo;
import com.lanrovan.sync.BaseTask;

final class VersionCheckTask extends BaseTask {
	
	final Activity activity;
	final TaskQueue taskManager;
	
	VersionCheckTask(Activity activity, TaskQueue manager) {
		super();
		this.activity = activity;
		taskManager = manager;
	}
	
	@Override
	public final void execute() {
		// check for version change
		String appVersion = null;
		String currentVersion = UserInfo.getInstance().getAppVersion();
		String sql = String.format("select appversion from TBL_USERINFO");
		Cursor c = null;

		try {
			// The cursor is closed even if reading fails. A missing row or null version counts as
			// changed.
			c = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
			if (null != c && c.moveToFirst())
				appVersion = c.getString(c.getColumnIndex("appversion"));
		} finally {
			if (null != c)
				c.close();
		}
		// The comparison ignores case. The stored version is updated before the dialog shows, so
		// it appears once per change.
		if ((null == appVersion) || (!appVersion.equalsIgnoreCase(currentVersion))) {
			// pause the remaining tasks until the dialog is closed
			taskManager.pause();

			// show information dialog and let user check release information
			Resources r = activity.getResources();
			
			// update app version record
			AppFrame.getInstance().updateAppVersion(currentVersion);
			
			String txtTitle = r.getString(R.string.txtUpdateInformationTitle);
			String txtMsg = r.getString(R.string.txtUpdateInformation);
			activity.runOnUiThread(new VersionUpdateDialogRunnable(activity, txtTitle, txtMsg, taskManager));
		}
	}
	
	@Override
	public final void setArgument(Object argument) {
		// nothing to do here
	}
}
