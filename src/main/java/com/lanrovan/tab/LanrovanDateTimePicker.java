/*
 * Combines hour, minute and second circular picker wheels into a time control that edits a stored
 * Date. setDate must come first, because it copies the date and gives each wheel a number adapter
 * with its range and start. Any wheel change calls onPickerChanged. It reads all three wheels and,
 * if every id is valid and a listener is set, writes them into the date and notifies the listener.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

public class LanrovanDateTimePicker extends LinearLayout implements ValueSelectionListener {

	/**
	 * Ids handed back to onPickerChanged; since it reads every wheel regardless, the id never
	 * selects a branch.
	 */
	static int TYPE_MINUTE = 0 ;
	static int TYPE_HOUR = 1 ;
	static int TYPE_SECOND = 2 ;
	
	protected Date date ;

	protected Activity activity;

	private LanrovanBaseCircleItemPickerController minutePicker = null ;
	private LanrovanBaseCircleItemPickerController hourPicker = null ;
	private LanrovanBaseCircleItemPickerController secondPicker = null ;
	
	private Context context = null ;
	
	protected int itemCount = 5000;
	
	protected DateChangeListener timeListener = null ;
	
	public LanrovanDateTimePicker(Context context1, AttributeSet attrs) {
		super(context1, attrs);
		
		this.context = context1 ;
		LayoutInflater inflater = (LayoutInflater) context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
		inflater.inflate(R.layout.wacaidatetimepicker, this, true) ;
		
		secondPicker = (LanrovanBaseCircleItemPickerController) this.findViewById(R.id.id_sec) ;
		secondPicker.setListener(this, TYPE_SECOND) ;
		
		hourPicker = (LanrovanBaseCircleItemPickerController) this.findViewById(R.id.id_hour) ;
		hourPicker.setListener(this, TYPE_HOUR) ;
		
		minutePicker  = (LanrovanBaseCircleItemPickerController) this.findViewById(R.id.id_minute) ;
		minutePicker.setListener(this, TYPE_MINUTE) ;
        	
	}

	
	@Override
	public final void onPickerChanged(long type) {
	    
	    int hourInt = (int) hourPicker.getSelectedItemId() ;
	    int minuteInt = (int) minutePicker.getSelectedItemId() ;
	    int secondInt = (int) secondPicker.getSelectedItemId() ;

		// A -1 id from any wheel, or a missing listener, leaves date untouched.
		if (-1 != hourInt && -1 != minuteInt && -1 != secondInt && null != timeListener) {
			Calendar cal = Calendar.getInstance() ;
	        cal.setTime(date) ;
	        // Ids are written straight in as field values, so hour id 14 gives 14:00; the year,
	        // month and day come from the stored date.
	        cal.set(Calendar.HOUR_OF_DAY, ((int) hourPicker.getSelectedItemId()) );
	        cal.set(Calendar.MINUTE, ((int) minutePicker.getSelectedItemId()));
	        cal.set(Calendar.SECOND, ((int) secondPicker.getSelectedItemId())); 
	        date = cal.getTime();
	        timeListener.onDateChanged(date);
		} 

	}	
	
	
	public final void setActivity(Activity anActivity) { 
		this.activity = anActivity ;
	}
	
	
	public final void setTimeListener(DateChangeListener timeListener) { 
		this.timeListener = timeListener ;
	}
	
	public final void setDate(Date aDate) {
		date = (Date)aDate.clone();
		
		Calendar timeCal = Calendar.getInstance() ;
		timeCal.setTime(aDate) ;
		// The hour wheel starts at the 24-hour value with 24 values; minutes and seconds below use
		// 60.
		hourPicker.setItems(null, 
							timeCal.get(Calendar.HOUR_OF_DAY), 24, context.getResources().getString(R.string.txtHour),
							0) ; 
		hourPicker.setActivity(this.activity) ;

		minutePicker.setItems(null, 
							timeCal.get(Calendar.MINUTE), 60, context.getResources().getString(R.string.txtMinute),
							0) ; 
		minutePicker.setActivity(this.activity) ;

		secondPicker.setItems(null, 
							timeCal.get(Calendar.SECOND), 60, context.getResources().getString(R.string.txtSecond),
							0) ; 
		secondPicker.setActivity(this.activity) ;
	}

}
