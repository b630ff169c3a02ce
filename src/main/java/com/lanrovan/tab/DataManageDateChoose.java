/*
 * Shows a month picker seeded from the START_DATE or END_DATE extra, given in seconds. START_DATE
 * is preferred when both are nonzero. Cancel and OK clicks go to DateChooseClickListener. The
 * calling fragments read the chosen month back from the extra named by dateWithoutDayExtra.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.util.Date;

public class DataManageDateChoose extends Activity {
	Button cancelButton;
	Button okButton;
	
	LanrovanDatePicker datePicker;
	private long selectedDate;
	/**
	 * Extra key shared with DataManageClean and DataSynchronize for the chosen month in seconds.
	 */
	public static String dateWithoutDayExtra = "dataManageDateWithoutDay";
	
	LanrovanFragment parentFragment = null;
	
	private View.OnClickListener clickListener = new DateChooseClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.data_manage_date_choose);
		
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(clickListener);
        okButton =	 (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(clickListener);

        Intent intent = getIntent();
        long start = intent.getLongExtra("START_DATE", 0);
        long end = intent.getLongExtra("END_DATE", 0);
        // If neither extra is nonzero, selectedDate stays 0 and the picker opens on the epoch.
        if (start != 0) {
        	this.selectedDate = start;
        }else if(end != 0) {
        	this.selectedDate = end;
        }
		datePicker = (LanrovanDatePicker)findViewById(R.id.id_datepicker);
		datePicker.setActivity(this);
		// The extras are in seconds; Date needs milliseconds.
		Date date = new Date(this.selectedDate*1000);

		datePicker.setDate(date);
	}

}
