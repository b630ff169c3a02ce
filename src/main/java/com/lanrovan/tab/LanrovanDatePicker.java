/*
 * Combines three circular picker wheels for day, month and year into one date control. setDate
 * must be called first, because it copies the date and gives each wheel its adapter and starting
 * row. Each wheel reports back through onPickerChanged with its TYPE_ constant as the id. A month
 * or year change also resets the day adapter. The three selected ids are then recombined into date
 * and handed to the DateSelectionListener.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

public class LanrovanDatePicker extends LinearLayout implements ValueSelectionListener {

	/**
	 * Ids passed to each wheel's setListener and returned to onPickerChanged, which uses them to
	 * tell a day change from a month or year change.
	 */
	static int TYPE_DAY = 0 ;
	static int TYPE_MONTH = 1 ;
	static int TYPE_YEAR = 2 ;
	
	protected Date date ;

	protected Activity activity;

	private LanrovanBaseCircleItemPickerController dayPicker = null ;
	private LanrovanBaseCircleItemPickerController monthPicker = null ;
	private LanrovanBaseCircleItemPickerController yearPicker = null ;
	
	private Context context = null ;
	
	protected int itemCount = 5000;
	
	protected DateSelectionListener dateListener = null ;
	
	public LanrovanDatePicker(Context context1, AttributeSet attrs) {
		super(context1, attrs);
		
		this.context = context1 ;
		LayoutInflater inflater = (LayoutInflater) context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
		inflater.inflate(R.layout.wacaidatepicker, this, true) ;
		
		dayPicker   = (LanrovanBaseCircleItemPickerController) this.findViewById(R.id.id_day) ;
		dayPicker.setListener(this, TYPE_DAY) ;
		
		monthPicker = (LanrovanBaseCircleItemPickerController) this.findViewById(R.id.id_month) ;
		monthPicker.setListener(this, TYPE_MONTH) ;
		
		yearPicker  = (LanrovanBaseCircleItemPickerController) this.findViewById(R.id.id_year) ;
		yearPicker.setListener(this, TYPE_YEAR) ;
		
		// Attribute 0 of the styled array decides whether the day wheel is shown; it defaults to
		// visible when unset.
		TypedArray arr = context1.obtainStyledAttributes(attrs, StyleableIds.datePickerAttrs);
        if (arr.getBoolean(0,true)) {
        	dayPicker.setVisibility(View.VISIBLE);
        } else {
        	dayPicker.setVisibility(View.GONE);
        }
        arr.recycle();
        	
	}

	
	/** Returns the currently selected date */
	public final Date getDate() { 
		return this.date ;
	}
	
	@Override
	public final void onPickerChanged(long type) {
	    
	    // An id of -1 from any wheel means no item at the computed position, so no date is built.
	    int yearInt = (int) yearPicker.getSelectedItemId() ;
	    int monthInt = (int) monthPicker.getSelectedItemId() ;
	    int dayInt = (int) dayPicker.getSelectedItemId() ;

		if (-1 != yearInt && -1 != monthInt && -1 != dayInt) {
		    if (TYPE_MONTH == type || TYPE_YEAR == type) {
		    	// A month or year change passes the new year and month to the day adapter and
		    	// redraws the day wheel.
		    	WeekdayPickerAdapter adapter = (WeekdayPickerAdapter) dayPicker.getAdapter(); 
		    	adapter.setYearMonth(yearInt, monthInt) ;
		        dayPicker.refresh();
		        
		    }
		    
	        Calendar cal = Calendar.getInstance() ;
	        cal.setTime(date) ;
	        // Setting the day to 1 first keeps getActualMaximum on the chosen month: from 31
	        // January with month 1, the fields would otherwise resolve to early March and report
	        // 31 days. For February 2023, a day id of 30 gives min(31, 28) = 28.
	        cal.set(Calendar.DATE, 1);
	        cal.set(Calendar.YEAR, yearInt);
	        cal.set(Calendar.MONTH, monthInt);
	        // Day id 0 becomes day 1. A day past the month's end becomes its last day.
	        cal.set(Calendar.DATE, Math.min(dayInt+1 /* Calendar works with 1-to-31 */,
	                cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
	        date = cal.getTime();
	        if (null != dateListener) {
	        	dateListener.onDateSelected(date) ;
	        }
		} 
	}	
	
	
	public final void setActivity(Activity anActivity) { 
		this.activity = anActivity ;
	}
	
	public final void setDateListener(DateSelectionListener dateListener) { 
		this.dateListener = dateListener ;
	}
	
	public final void setDate(Date aDate) {
		// The Date is cloned, so later edits inside the picker leave the caller's object
		// unchanged.
		date = (Date)aDate.clone();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
		
		Calendar dayCal = Calendar.getInstance() ;
		dayCal.setTime(aDate) ;
		// The starting row is day-of-month minus one, so day ids count from 0, which matches the
		// +1 in onPickerChanged; page size 31 covers the longest month.
		dayPicker.setItems( new WeekdayPickerAdapter(context, inflater, 
										 dayCal.get(Calendar.DAY_OF_MONTH) - 1, 
										 itemCount/2, itemCount, context.getString(R.string.txtDay),
										 dayCal.get(Calendar.YEAR), dayCal.get(Calendar.MONTH)), 
							dayCal.get(Calendar.DAY_OF_MONTH) -1, 31, context.getString(R.string.txtDay), 1) ; // 31 at max
		dayPicker.setActivity(this.activity) ;

		Calendar monthCal = Calendar.getInstance() ;
		monthCal.setTime(aDate) ;
		// The month wheel uses the number adapter that setItems builds when given null, starting
		// at Calendar's 0-based month with 12 values.
		monthPicker.setItems( null, // works with default parameters
							monthCal.get(Calendar.MONTH), 12, context.getString(R.string.txtMonth),
							1) ; 
		monthPicker.setActivity(this.activity) ;
		
		Calendar yearCal = Calendar.getInstance() ;
		yearCal.setTime(aDate) ;
		yearPicker.setItems( new YearPickerAdapter(context, inflater, 
										 yearCal.get(Calendar.YEAR), 
										 itemCount/2, itemCount),
							 yearCal.get(Calendar.YEAR), 
							 -1, context.getString(R.string.txtYear),
							 0) ; 
		yearPicker.setActivity(this.activity) ;
	}


	
	public final void hideDayPicker() { 
    	dayPicker.setVisibility(View.GONE);
	}

}
