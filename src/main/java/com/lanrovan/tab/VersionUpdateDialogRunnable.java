/*
 * VersionCheckTask posts this to the UI thread after pausing its queue. It shows the update
 * message dialog, and a click in that dialog resumes the same queue through
 * VersionUpdateClickListener.
 */
package com.lanrovan.tab;

import android.app.Activity;

final class VersionUpdateDialogRunnable implements Runnable {
	
	final Activity activity;
	final String title;
	final String message;
	final TaskQueue taskManager;
	
	VersionUpdateDialogRunnable(Activity activity, String title, String message, TaskQueue manager) {
		super();
		this.activity = activity;
		this.title = title;
		this.message = message;
		taskManager = manager;
	}
	
	@Override
	public final void run() {
		TabUtils.showMessageDialog(activity, title, message, 
				new VersionUpdateClickListener(this));
	}
}
