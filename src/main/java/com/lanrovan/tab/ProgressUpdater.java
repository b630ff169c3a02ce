/*
 * The fields are set off the UI thread and then read when this runnable is posted to it.
 */
package com.lanrovan.tab;

import android.app.ProgressDialog;

/**
 * Updates the message, maximum and progress of the progress dialog.
 */
public final class ProgressUpdater implements Runnable {
	private ProgressDialog dialog;
	public int progress;
	public int max;
	public String message = "";
	
	public ProgressUpdater(ProgressDialog dlg) {
		super();
		dialog = dlg;
	}
	
	@Override
    public final void run() {
		// With no dialog, nothing happens. A null or empty message keeps the text already shown.
		if (null != dialog) {
			if (null != message && message.length() > 0)
				dialog.setMessage(message);
			dialog.setMax(max);
			dialog.setProgress(progress);
		}
	}
}
