package com.lanrovan.tab;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the spinner position on the fragment, then reloads the pie chart for that chart type.
 */
final class HomeScreenPieSpinnerListener implements AdapterView.OnItemSelectedListener {

	HomeScreenPieSpinnerListener(HomeScreenFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		fragment.leftSpinnerPos = position;
		// position is an index into partialTypeIndexes, so the spinner must have no more entries
		// than that array.
		fragment.loadPieData(StatBase.partialTypeIndexes[position]);
	}

	/**
	 * Leaves the current chart as it is.
	 */
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
	
	final HomeScreenFragment fragment;
}
