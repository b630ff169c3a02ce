/*
 * Uploads pending data and downloads data for a month range. onCreateView seeds the range with
 * CalendarDate.computeRange(4, ...) and splits each end's yyyymmdd number into year and month for
 * display and for startDownload. The date rows use listener classes. onActivityResult updates the
 * end marked by START_DATE or END_DATE and forwards the result to the running dialog. Each start
 * method builds a TaskManager reporting to a SyncDialogController, queues work and starts the
 * dialog, keeping it in currentTask.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovan.sync.TaskResult;
import com.lanrovan.sync.TaskManager;
import com.lanrovan.util.CalendarDate;

import java.util.Date;

public class DataSynchronize extends LanrovanFragment implements TaskResultCallback{
	public DataSynchronize() {
		super();
	}

	Button uploadButton;
	ImageButton uploadImageButton;
	Button downloadButton;
	ImageButton downloadImageButton;
	/**
	 * Seconds since the epoch; startDownload uses the year and month fields instead.
	 */
	long startTime;
	long endTime;
	int startYear;
	int endYear;
	int startMonth;
	int endMonth;
	
	/**
	 * The latest sync dialog; it gets forwarded activity results and is null until a task starts.
	 */
	ActivityResultHandler currentTask = null;

	protected com.lanrovan.data.Outgo outgo = new com.lanrovan.data.Outgo();

	static void startUpload(DataSynchronize synchronize) {
		SyncDialogController dialog = new SyncDialogController(synchronize.getActivity());
		synchronize.currentTask = dialog;
		TaskManager runner = new TaskManager(dialog);
		// Upload takes no range; only the download is limited to the chosen months.
		SyncDialogController.queueUpload(runner);
		dialog.setManager(runner);
		// The success message is set only for uploads.
		dialog.setSuccessMessage();
		dialog.setTitleAndMessage(R.string.txtUploadProgress, R.string.txtPreparing);
		dialog.start(false, true);
	}

	static void startDownload(DataSynchronize synchronize) {
		SyncDialogController dialog = new SyncDialogController(synchronize.getActivity());
		synchronize.currentTask = dialog;
		TaskManager runner = new TaskManager(dialog);
		SyncDialogController.queueDownload(runner, synchronize.startYear, synchronize.startMonth,
				synchronize.endYear, synchronize.endMonth);
		dialog.setManager(runner);
		dialog.setTitleAndMessage(R.string.txtDownloadProgress, R.string.txtPreparing);
		dialog.start(false, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.data_manage_update,
				container, false);
		uploadButton = (Button) rootView.findViewById(R.id.btnUploadData);
		uploadImageButton = (ImageButton) rootView.findViewById(R.id.ib_upload_data);
		
		uploadButton.setOnClickListener(clickListener);
		uploadImageButton.setOnClickListener(clickListener);
		
		downloadButton = (Button) rootView.findViewById(R.id.btnDownData);
		downloadImageButton = (ImageButton) rootView.findViewById(R.id.ib_down_data);
		downloadButton.setOnClickListener(clickListener);
		downloadImageButton.setOnClickListener(clickListener);
		Date dStart = new Date();
		Date dEnd = new Date();
		CalendarDate.computeRange(4, dStart, dEnd);
		startTime = dStart.getTime() / 1000;
		endTime = dEnd.getTime() / 1000;

		// Turns each end into a yyyymmdd number.
		long ldStart = CalendarDate.toYyyymmdd(dStart.getTime());
		long ldEnd = CalendarDate.toYyyymmdd(dEnd.getTime());
		// Division by 10000 drops month and day. Modulo 10000 then division by 100 keeps the month
		// digits; for example, 12340567 gives year 1234 and month 5.
		startYear = (int)(ldStart / 10000);
		endYear = (int)(ldEnd/10000);
		startMonth = (int)(ldStart % 10000/100);
		endMonth = (int)(ldEnd%10000/100);
		startDateLayout = (LinearLayout)rootView.findViewById(R.id.layoutStartDate);
		startDateLayout.setOnClickListener(new SyncStartDateListener(this));
		startDateText = (TextView)rootView.findViewById(R.id.tvStartDate);
		String startDateStr = TabUtils.monthFormat.format(dStart);
		startDateText.setText(startDateStr);
		endDateLayout = (LinearLayout)rootView.findViewById(R.id.layoutEndDate);
		endDateLayout.setOnClickListener(new SyncEndDateListener(this));
		endDateText = (TextView)rootView.findViewById(R.id.tvEndDate);
		
		String endDateStr = TabUtils.monthFormat.format(dEnd);
		endDateText.setText(endDateStr);
		
		return rootView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only OK results change the range.
		if (resultCode == Activity.RESULT_OK) {
            Date dDate = new Date();
            // Falls back to the current time in seconds when the extra is missing.
            Long longDate = data.getLongExtra(DataManageDateChoose.dateWithoutDayExtra, dDate.getTime()/1000);	
            dDate = new Date(longDate*1000);
            String dDateString = TabUtils.monthFormat.format(dDate);
            CalendarDate cd = new CalendarDate(longDate*1000);
            long start = data.getLongExtra("START_DATE", 0);
            long end = data.getLongExtra("END_DATE", 0);
			// START_DATE takes precedence; with neither set, only the forward below happens.
			if (start != 0) {
				startDateText.setText(dDateString);
				startTime = longDate;
				startYear = cd.year;
				startMonth = cd.month;
			}else if(end != 0) {
				endDateText.setText(dDateString);
				endTime = longDate;
				endYear = cd.year;
				endMonth = cd.month;
			}
			// Forwarded after the range update so the running dialog also sees the result.
			if (currentTask != null) {
				currentTask.onActivityResult(requestCode, resultCode);
			}
		}
	}

	@Override
	public final void runQuery() {
		
	}

	@Override
	public final void onTaskResult(TaskResult result) {
		
	}
	
	private View.OnClickListener clickListener = new SyncClickListener(this);
	
    private LinearLayout startDateLayout = null;
    private TextView startDateText = null;
    private LinearLayout endDateLayout = null;
    private TextView endDateText = null;
	
}
