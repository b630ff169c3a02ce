/*
 * Picks a date, a time or both, depending on DateFormatType. TYPE_DATETIME hides the date picker.
 * TYPE_DATE and TYPE_DATE_WITHOUTDAY hide the time picker, and TYPE_DATE_WITHOUTDAY also hides the
 * day column. A hidden picker is set to null so it is skipped. The date picker's callback merges
 * year, month and day into the stored date, and the time callback merges hour, minute and second.
 * Each callback then notifies the listener with this fragment's tag. getSelectedId returns the
 * stored date in seconds.
 */
package com.lanrovan.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Date;

public class DateTimeFragment extends ChooseItemBaseFragment implements DateSelectionListener, DateChangeListener {
	private Date date = null;
	private LanrovanDateTimePicker dateTimePicker;
	private LanrovanDatePicker datePicker;
	/**
	 * Only a default; onCreate replaces it with the type from the arguments.
	 */
	private DateFormatType type = DateFormatType.TYPE_FULLDATETIME;

	public DateTimeFragment() {
	}

	// The date and type are kept in the arguments, so a fragment the system re-creates through the
	// public constructor gets them again in onCreate.
	public static DateTimeFragment newInstance(long timeInSeconds, DateFormatType type) {
		DateTimeFragment dateTimeFragment = new DateTimeFragment();
		Bundle args = new Bundle();
		args.putLong("time", timeInSeconds);
		args.putSerializable("type", type);
		dateTimeFragment.setArguments(args);
		return dateTimeFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the arguments set by newInstance; the stored seconds are turned into milliseconds.
		date = new Date(getArguments().getLong("time") * 1000);
		type = (DateFormatType) getArguments().getSerializable("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.datetime_fragment, container, false);
		datePicker = (LanrovanDatePicker)layout.findViewById(R.id.id_datepicker);
		datePicker.setActivity(getActivity());
		// Registered before the type check, so the listener is attached even if the picker is then
		// hidden.
		datePicker.setDateListener(this);
		if (DateFormatType.TYPE_DATETIME == type) {
			datePicker.setVisibility(View.GONE);
			datePicker = null;
		} else if (DateFormatType.TYPE_DATE_WITHOUTDAY == type) {
			datePicker.hideDayPicker();
		}
		dateTimePicker = (LanrovanDateTimePicker) layout.findViewById(R.id.id_datetimepicker);
		dateTimePicker.setActivity(getActivity());
		dateTimePicker.setTimeListener(this);
		if (DateFormatType.TYPE_DATE == type
			|| DateFormatType.TYPE_DATE_WITHOUTDAY == type) {
			dateTimePicker.setVisibility(View.GONE);
			dateTimePicker = null;
		}
		// date is set in onCreate from the arguments of newInstance.
		if (date != null) {
			if (datePicker != null)
				datePicker.setDate(date);
			if (dateTimePicker != null)
				dateTimePicker.setDate(date);
		}
		return layout;
	}

	@Override
	public final void onDateChanged(Date date) {
		// Keeps the stored day and takes only the time from the picker. For example, 10:00:00 on a
		// stored day and a picked 14:30:05 give 14:30:05 on that same day. Milliseconds of the
		// stored date are kept.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		Calendar original = Calendar.getInstance();
		original.setTime(this.date);

		original.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
		original.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
		original.set(Calendar.SECOND, calendar.get(Calendar.SECOND));

		this.date = original.getTime();
		if (listener != null) {
			listener.onFragmentResult(this, getTag());
		}
	}

	@Override
	public final void onDateSelected(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		Calendar original = Calendar.getInstance();
		original.setTime(this.date);

		// Keeps the stored time of day and replaces only year, month and day.
		original.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		original.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		original.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));

		this.date = original.getTime();
		if (listener != null) {
			listener.onFragmentResult(this, getTag());
		}
	}

	@Override
	public final String getLabel() {
		// Always uses the full date-time format, whatever the type.
		return TabUtils.dateTimeFormat.format(date);
	}

	@Override
	public final long getSelectedId() {
		// Integer division drops the milliseconds, matching the seconds passed to newInstance.
		return date.getTime() / 1000;
	}

}
