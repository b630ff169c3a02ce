/*
 * A callback through which a picker reports a newly chosen numeric value.
 */
package com.lanrovan.tab;

public interface ValueSelectionListener {

	void onPickerChanged(long value);
}
