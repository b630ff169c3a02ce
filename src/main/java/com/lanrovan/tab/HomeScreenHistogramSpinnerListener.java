package com.lanrovan.tab;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the spinner position on the fragment, then reloads the histogram for that chart type.
 */
final class HomeScreenHistogramSpinnerListener implements AdapterView.OnItemSelectedListener {

	HomeScreenHistogramSpinnerListener(HomeScreenFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		fragment.rightSpinnerPos = position;
		// position is an index into allTypeIndexes and must stay within its length.
		fragment.loadHistogramData(StatBase.allTypeIndexes[position]);
	}

	/**
	 * Leaves the current histogram as it is.
	 */
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
	
	final HomeScreenFragment fragment;
}
