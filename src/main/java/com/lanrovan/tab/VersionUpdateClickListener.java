/*
 * Resumes the TaskQueue that VersionCheckTask paused.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;

final class VersionUpdateClickListener implements DialogInterface.OnClickListener {
	
	final VersionUpdateDialogRunnable runnable;
	
	VersionUpdateClickListener(VersionUpdateDialogRunnable r) {
		super();
		runnable = r;
	}
	
	/**
	 * Any button resumes the queue. TaskQueue.resume calls runTasks on the calling thread, so the
	 * remaining tasks run on this dialog's thread.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// resume the task manager after dialog closure
		runnable.taskManager.resume();
	}
}
