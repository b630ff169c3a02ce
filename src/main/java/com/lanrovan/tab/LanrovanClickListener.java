package com.lanrovan.tab;

import android.view.View;

import com.lanrovan.sync.TaskManager;

final class LanrovanClickListener implements android.view.View.OnClickListener {
	final Lanrovan lanrovan;
	
	LanrovanClickListener(Lanrovan lanrovan) {
		super();
		this.lanrovan = lanrovan;
	}
	
	@Override
	public final void onClick(View v) {
		if (v.equals(lanrovan.exitButton)) {
			lanrovan.finish();
		} else if (v.equals(lanrovan.syncButton)) {
			// The controller also becomes the activity's result listener. Upload work is queued
			// before setManager, then started with a progress bar and a Cancel button.
			SyncDialogController controller = new SyncDialogController(lanrovan);
			lanrovan.resultListener = controller;
			TaskManager m = new TaskManager(controller);
			SyncDialogController.queueUpload(m);
			controller.setManager(m);
			controller.setTitleAndMessage(R.string.txtUploadProgress, R.string.txtPreparing);
			controller.start(false, true);
		}
	}
}
