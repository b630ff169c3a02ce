/*
 * Runs a TaskManager behind a progress dialog and then reports its result. start either shows a
 * network warning, whose positive button leads to showProgress, or calls showProgress directly.
 * showProgress opens the dialog and starts the manager. As the manager reports back through this
 * ResultListener, progress and status go to the UI thread through one shared ProgressUpdater.
 * onResult closes the dialog and either calls the callback or shows a result dialog.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;

import com.lanrovan.AppFrame;
import com.lanrovan.UserInfo;
import com.lanrovan.sync.ResultListener;
import com.lanrovan.sync.TaskManager;
import com.lanrovan.sync.TaskResult;

/**
 * Controller to manage synchronization dialog. The dialog is composed by
 * a progress dialog and a result dialog.
 */
public final class SyncDialogController implements DialogInterface.OnClickListener, ResultListener, ActivityResultHandler {

	private ProgressUpdater progressUpdater;
	private ProgressDialog progressDialog;
	private int titleResId;
	private int messageResId;
	
	private TaskManager manager;
	/**
	 * When true, start shows the network warning first, and showProgress also requires
	 * TabUtils.checkAccountConfigured. When false, both checks are skipped.
	 */
	private boolean autoShow = true;
	private boolean indeterminate = false;
	private boolean supportCancel = false;
	private DialogInterface.OnClickListener startListener = new SyncDialogStartListener(this);
	/**
	 * A value of 0 leaves ResultDialogHandler's own success message in place.
	 */
	private int successMessageResId = 0;
	/**
	 * When set, this replaces the result dialog in onResult.
	 */
	private TaskResultCallback callback = null;
	
	public Activity activity = null;
	private DialogInterface.OnClickListener clickListener = null;

	public SyncDialogController(Activity activity) {
		super();
		this.activity = activity;
	}
	
	public static void queueUpload(TaskManager m) {
		if (null == m)
			return;
		
		// The queue order is: both base-data uploads, pending records, then schedule, settings and
		// incremental downloads.
		SyncUploadHelper.uploadBaseData(m, true);
		SyncUploadHelper.uploadBaseData(m, false);
		SyncUploadHelper.uploadPendingRecords(m);
		SyncUploadHelper.downloadScheduleData(m, false);
		SyncUploadHelper.downloadSettingsData(m, false);
		SyncUploadHelper.downloadIncrementalData(m, false);
		
		long[] dates = null;
		// Groups the unsent rows (updatestatus 0, excluding schedule and payback rows and
		// transfers of a nonzero type) by ymd / 100, which drops the last two digits.
		String sql = "select ymd / 100 as _ymd from ("
					+ "select ymd from TBL_OUTGOINFO where updatestatus = 0 AND scheduleoutgoid = 0 AND paybackid = 0 "
					+ "UNION ALL select ymd from TBL_INCOMEINFO where updatestatus = 0 AND scheduleincomeid = 0 AND paybackid = 0 "
					+ "UNION ALL select ymd from TBL_TRANSFERINFO where updatestatus = 0 AND type = 0 ) group by _ymd";
		Cursor c = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
		if (null != c) {
			int count = c.getCount();
			if (count > 0) {
				dates = new long[count];
				c.moveToFirst();
				int i = 0;
				do {
					dates[i] = c.getLong(c.getColumnIndexOrThrow("_ymd"));
					i++;
				} while (c.moveToNext());
			}
			c.close();
		}
		// A null cursor or an empty result queues no range uploads.
		int size = null == dates ? 0 : dates.length;
		for (int i = 0; i < size; i++)
			SyncUploadHelper.uploadPendingRecordsInRange(m, dates[i] / 100, dates[i] % 100);
	}
	
	public static void queueDownload(TaskManager m, int fromYear, int fromMonth, int toYear, int toMonth) {
		if (null == m)
			return;
		
		// This order differs from queueUpload: the schedule download sits between the two
		// base-data uploads, and the downloads pass true.
		SyncUploadHelper.uploadBaseData(m, true);
		SyncUploadHelper.downloadScheduleData(m, true);
		SyncUploadHelper.uploadBaseData(m, false);
		SyncUploadHelper.downloadSettingsData(m, true);
		SyncUploadHelper.downloadIncrementalData(m, true);
		
		long year = fromYear;
		long month = fromMonth;
		// The count of months includes both ends. For example, month 11 of year Y through month 2
		// of Y+1 gives 12 - 9 + 1 = 4, so months 11, 12, 1 and 2 are queued. If the end is before
		// the start, total is 0 or less and no months are queued.
		int total = (toYear - fromYear) * 12 + (toMonth - fromMonth) + 1;
		for (int i = 0; i < total; i++) {
			SyncUploadHelper.downloadRecordsInRange(m, year, month);
			month++;
			if (month > 12) {
				month = 1;
				year++;
			}
		}
	}
	
	/**
	 * Show the progress dialog.
	 */
	void showProgress() {
		// Nothing happens if no manager is set or it is already running. The account check applies
		// only when autoShow is true.
		if ((null != manager) && (!manager.isRunning()) && ((!autoShow) || TabUtils.checkAccountConfigured(activity))) {
			progressDialog = new ProgressDialog(activity);
			progressUpdater = TabUtils.setupProgressDialog(progressDialog, indeterminate, supportCancel, this);
			// The title is set only if a title resource was given.
			if (0 != titleResId)
				progressDialog.setTitle(titleResId);
			// messageResId is always loaded, so setTitleAndMessage must be called before this with
			// a real resource.
			progressDialog.setMessage(activity.getResources().getText(messageResId));
			progressDialog.show();
			// progressUpdater and progressDialog are assigned above, before start, because
			// onProgress, onStatus and onResult use them.
			manager.start();
		}
	}

	public final void setSuccessMessage() {
		// Makes the result dialog show the backup-success text.
		successMessageResId = R.string.backupSuccess;
	}
	
	public final void setManager(TaskManager m) {
		manager = m;
	}
	
	public final void setAutoShow(boolean show) {
		autoShow = show;
	}
	
	/**
	 * Only stores the flags and does nothing if no manager is set yet, so setManager must come
	 * first.
	 */
	public final void start(boolean indeterminate, boolean supportCancel) {
		if (null != manager) {
			this.indeterminate = indeterminate;
			this.supportCancel = supportCancel;
			if (autoShow)
				 TabUtils.showNetworkWarning(activity, startListener);
			else
				showProgress();
		}
	}
	
	public final void setCallback(TaskResultCallback c) {
		callback = c;
	}
	
	public final void setClickListener(DialogInterface.OnClickListener l) {
		clickListener = l;
	}
	
	public final void setTitleAndMessage(int tId, int mId) {
		titleResId = tId;
		messageResId = mId;
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode) {
		// Only request code 2, the account setup that showProgress opens, returning RESULT_OK
		// starts the progress; every other result is ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 2)
			showProgress();
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only the progress dialog's button is handled. It closes the dialog and aborts the
		// manager.
		if (dialog.equals(progressDialog)) {
			progressDialog.dismiss();
			if (null != manager)
				manager.abort();
		}
	}

	@Override
	public final void onProgress(int progress, int max) {
		// Uses the progressUpdater created in showProgress. The same runnable is reused, so a
		// later post shows the latest values.
		progressUpdater.progress = progress;
		progressUpdater.max = max;
		activity.runOnUiThread(progressUpdater);
	}

	@Override
	public final void onStatus(String msg) {
		// A null status is ignored.
		if (null != msg) {
			progressUpdater.message = msg;
			activity.runOnUiThread(progressUpdater);
		}
	}

	@Override
	public final void onResult(TaskResult r) {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		if (null != callback)
			callback.onTaskResult(r);
		else {
			// If no callback is set, the result is shown in a dialog on the UI thread, using
			// clickListener and any success message chosen earlier.
			ResultDialogHandler h = new ResultDialogHandler(activity, false, clickListener);
			if (successMessageResId > 0)
				h.successMessageId = successMessageResId;
			h.result = r;
			activity.runOnUiThread(h);
		}
		// A successful sync may have changed the default money type, so the multi-currency flag is
		// refreshed.
		if (r.success)
			UserInfo.refreshMultiCurrency();
	}	
}
