/*
 * Clears stored data for a month range, with an option to upload pending records first, and also
 * offers a restore action. onCreateView seeds the range with CalendarDate.computeRange(5, ...). It
 * keeps each end both as seconds and as year plus 1-based month, and shows it as month text.
 * onActivityResult applies a returned month to whichever end the START_DATE or END_DATE extra
 * marks, then forwards the result to the running dialog. startClean and startRestore each build a
 * TaskManager reporting to a SyncDialogController, queue tasks, start the dialog and keep it in
 * currentTask.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovan.task.CleanTask;
import com.lanrovan.sync.AppVersionUpdateTask;
import com.lanrovan.sync.TaskResult;
import com.lanrovan.sync.TaskManager;
import com.lanrovan.util.CalendarDate;

import java.util.Calendar;
import java.util.Date;

public class DataManageClean extends LanrovanFragment implements TaskResultCallback {
	public DataManageClean() {
		super();
	}

	Button cleanButton;
	ImageButton cleanImageButton;
	Button initButton;
	ImageButton initImageButton;
	/**
	 * Seconds since the epoch; startClean works from the year and month fields instead.
	 */
	long startDate;
	long endDate;
	int startYear;
	int endYear;
	int startMonth;
	int endMonth;
	
	/**
	 * The dialog of the most recently started task; it receives forwarded activity results and
	 * stays null until a task starts.
	 */
	ActivityResultHandler currentTask = null ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.data_manage_clean,
				container, false);
		cleanButton = (Button) rootView.findViewById(R.id.btn_clean_data);
		cleanImageButton = (ImageButton) rootView.findViewById(R.id.ib_clean_data);
		cleanButton.setOnClickListener(clickListener);
		cleanImageButton.setOnClickListener(clickListener);
		initButton = (Button) rootView.findViewById(R.id.btn_init_data);
		initImageButton = (ImageButton) rootView.findViewById(R.id.ib_init_data);
		initButton.setOnClickListener(clickListener);
		initImageButton.setOnClickListener(clickListener);
        Date dStart = new Date();
        Date dEnd = new Date();
        // Fills both Date objects in place; they are then read as the default range.
        CalendarDate.computeRange(5, dStart, dEnd);
        startDate = dStart.getTime() / 1000;
        endDate = dEnd.getTime() / 1000;
        Calendar c = Calendar.getInstance();
        c.setTime(dStart);
        startYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding one gives 1 to 12, the same scale startClean's
        // rollover expects.
        startMonth = c.get(Calendar.MONTH)+1;
        c.setTime(dEnd);
        endYear = c.get(Calendar.YEAR);
        endMonth = c.get(Calendar.MONTH)+1;
        
        startDateText = (TextView)rootView.findViewById(R.id.tvStartDate);
		String startDateStr = TabUtils.monthFormat.format(dStart);
		startDateText.setText(startDateStr);
		endDateText = (TextView)rootView.findViewById(R.id.tvEndDate);
		String endDateStr = TabUtils.monthFormat.format(dEnd);
		endDateText.setText(endDateStr);
		
		startDateLayout = (LinearLayout)rootView.findViewById(R.id.layoutStartDate);
		startDateLayout.setOnClickListener(new DataManageCleanStartDateListener(this));
		endDateLayout = (LinearLayout)rootView.findViewById(R.id.layoutEndDate);
		endDateLayout.setOnClickListener(new DataManageCleanEndDateListener(this));//初始化清除数据日期选择器
		
		cleanCheckBox = (CheckBox)rootView.findViewById(R.id.cbCleanData);
		// Uploading before clearing is on by default.
		cleanCheckBox.setChecked(true);
		
		return rootView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results leave the range unchanged and are not forwarded.
		if (resultCode == Activity.RESULT_OK) {
            Date dDate = new Date();
            // If the extra is missing, the current time in seconds is used. The value is
            // multiplied by 1000 below to get milliseconds.
            Long longDate = data.getLongExtra(DataManageDateChoose.dateWithoutDayExtra, dDate.getTime()/1000);
            dDate = new Date(longDate*1000);
            String dDateString = TabUtils.monthFormat.format(dDate);
            CalendarDate cd = new CalendarDate(longDate*1000);
            long start = data.getLongExtra("START_DATE", 0);
            long end = data.getLongExtra("END_DATE", 0);
			// A nonzero START_DATE wins; if both extras are zero, no end changes and the result is
			// only forwarded.
			if (start != 0) {
				startDateText.setText(dDateString);
				startDate = longDate;
				startYear = cd.year;
				startMonth = cd.month;
			}else if (end != 0) {
				endDateText.setText(dDateString);
				endDate = longDate;
				endYear = cd.year;
				endMonth = cd.month;
			}
			if (currentTask != null) {
				currentTask.onActivityResult(requestCode, resultCode);
			}
		}
	}

	/**
	 * Queues only AppVersionUpdateTask. Auto-show is turned off before the dialog starts.
	 */
	static void startRestore(DataManageClean clean) {
		SyncDialogController dialog = new SyncDialogController(clean.getActivity());
		clean.currentTask = dialog;
		TaskManager runner = new TaskManager(dialog);
		runner.addTask(new AppVersionUpdateTask());
		dialog.setManager(runner);
		dialog.setAutoShow(false);
		dialog.setTitleAndMessage(R.string.txtRestore, R.string.txtRestoring);
		dialog.start(true, false);
	}

	// Optionally uploads every month of the chosen range before clearing it
	static void startClean(DataManageClean clean) {
		// Inclusive month span minus one. For example, start year 1 month 11 and end year 2 month
		// 2 give 1*12 + 2 - 11 = 3.
		int monthCount = (clean.endYear - clean.startYear) * 12 + clean.endMonth - clean.startMonth;
		// An end earlier than the start gives a negative count, and nothing is started.
		if (monthCount >= 0) {
			SyncDialogController dialog = new SyncDialogController(clean.getActivity());
			dialog.setClickListener(clean.positiveListener);
			clean.currentTask = dialog;
			TaskManager runner = new TaskManager(dialog);
			if (clean.cleanCheckBox.isChecked()) {
				dialog.setTitleAndMessage(R.string.txtUploadProgress, R.string.txtPreparing);
				int month = clean.startMonth;
				int year = clean.startYear;
				// Runs monthCount + 1 times. In the example above it uploads months 11, 12, 1 and
				// 2.
				for (int index = 0; index <= monthCount; index++) {
					SyncUploadHelper.uploadPendingRecordsInRange(runner, year, month);
					// After December, moves to January of the next year.
					if (++month > 12) {
						year++;
						month = 1;
					}
				}
			} else {
				dialog.setTitleAndMessage(R.string.txtCleardata, R.string.txtClearing);
				dialog.setAutoShow(false);
			}
			// Queued after any uploads, so clearing follows them in the runner's queue.
			CleanTask cleanTask = new CleanTask();
			cleanTask.setStartYear(clean.startYear);
			cleanTask.setStartMonth(clean.startMonth);
			cleanTask.setEndYear(clean.endYear);
			cleanTask.setEndMonth(clean.endMonth);
			cleanTask.setMessage(clean.getResources().getString(R.string.txtClearing));
			runner.addTask(cleanTask);
			dialog.setManager(runner);
			dialog.start(true, false);
		}
	}

	@Override
	public final void runQuery() {
		
	}

	@Override
	public final void onTaskResult(TaskResult result) {
		
	}
	
	private View.OnClickListener clickListener = new DataManageCleanClickListener(this);
	
    private LinearLayout startDateLayout = null;
    private TextView startDateText = null;
    private LinearLayout endDateLayout = null;
    private TextView endDateText = null;
    CheckBox cleanCheckBox = null;
	/**
	 * Given to the clean dialog through setClickListener in startClean.
	 */
	DialogInterface.OnClickListener positiveListener = new DialogNoopListener(this);
	DialogInterface.OnClickListener cleanConfirmListener = new CleanConfirmListener(this);
}
