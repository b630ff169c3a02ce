/*
 * A long press on the attached view clears the calculator fragment and shows its reset
 * accumulator, returning true to consume the event.
 */
package com.lanrovan.tab;

import android.view.View;

final class CalculatorLongClickListener implements View.OnLongClickListener {
	final CalculatorFragment fragment;
	
	CalculatorLongClickListener(CalculatorFragment frag) {
		fragment = frag;
	}
	
	@Override
	public final boolean onLongClick(View v) {
        fragment.clearAll();
        fragment.showResult(fragment.accumulator);
        return true;
	}
}
