package com.lanrovan.tab;

import java.util.Date;

/**
 * Callback interface for date selection events.
 */
public interface DateSelectionListener {

	/**
	 * This is called when the user selects a date.
	 * @param date
	 */
	void onDateSelected(Date date);
}
