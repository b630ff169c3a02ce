package com.lanrovan.tab;

import java.util.Date;

/**
 * Listener for date changes.
 */
public interface DateChangeListener {

	/**
	 * This is called when the date has changed.
	 * @param newDate The new date object
	 */
	void onDateChanged(Date newDate);
}
