/*
 * Shows days of the month in a wrapping list, each with its weekday name. Range 31 and base 1 turn
 * values 0..30 into labels 1..31. Days beyond the current month's length are shown grey with no
 * weekday, and getItemId returns -1 for them, so CircleScrollListener steps back past them.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrovan.util.CalendarDate;

import java.util.Calendar;

public final class WeekdayPickerAdapter extends CircularNumberAdapter {

	/**
	 * The names are in Calendar order, so DAY_OF_WEEK - 1 indexes them, with Sunday first.
	 */
	final int[] weekdayNames = {R.string.txtSunday, R.string.txtMonday, 
			R.string.txtTuesday, R.string.txtWednesday, R.string.txtThursday, 
			R.string.txtFriday, R.string.txtSaturday};
	protected long year = 0;
	protected long month = 0;
	protected long daysInMonth = 0;
	
	public WeekdayPickerAdapter(Context context, LayoutInflater inflater, 
			long start, long offset, long count, String suffix, long _year, long _month) {
		super(context, inflater, start, offset, 31, count, suffix, 1);
		this.year = _year;
		this.month = _month;
		// month is Calendar's zero-based value, and month + 1 is what is passed to
		// CalendarDate.daysInMonth.
		this.daysInMonth = CalendarDate.daysInMonth((int) this.year, (int) this.month + 1);
	}

	/**
	 * Call this when the shown month changes, so that daysInMonth and the greyed rows match it.
	 */
	public final void setYearMonth(long _year, long _month) {
		this.year = _year;
		this.month = _month;
		this.daysInMonth = CalendarDate.daysInMonth((int) this.year, (int) this.month + 1);
	}
	
	@Override
	public final long getItemId(int index) {
		long d = ((-1 == index) ? -1 : this.wrapIndex(super.start, (int) (index - super.offset)));
		// For example, if daysInMonth is 28, d = 28 (label 29) gives 29 > 28, so the id is -1.
		return (d + 1L <= this.daysInMonth) ? d : -1;
	}
	
	@Override
	public final View getView(int index, View convertView, 
			ViewGroup viewGroup) {
		if (null == convertView)
			convertView = super.inflater.inflate(R.layout.list_item_datewithdesc, null);
		// The day number comes from wrapIndex directly, not from getItemId, so days past the month
		// end still show their number.
		final long day = this.wrapIndex(super.start, (int) (index - super.offset));
		final TextView tv1 = (TextView) convertView.findViewById(R.id.listitem1);
		tv1.setText(String.format("%d%s", day + base, suffix));
		TextView tv2 = (TextView) convertView.findViewById(R.id.listitem2);
		if (day + 1L > this.daysInMonth) {
			tv2.setText("");
			tv1.setTextColor(this.context.getResources().getColor(R.color.gray_hint));
		} else {
			// Calendar.getInstance starts from the current time, and then year, month and day are
			// set before the weekday is read.
			final Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, (int) this.year);
			calendar.set(Calendar.MONTH, (int) this.month);
			calendar.set(Calendar.DAY_OF_MONTH, (int) day + 1);
			final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			final String weekday = this.context.getResources().getText(weekdayNames[dayOfWeek - 1]).toString();
			tv1.setTextColor(this.context.getResources().getColor(R.color.text_color1));
			tv2.setText(weekday);
		}
		return convertView;
	}
}
