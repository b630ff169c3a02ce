/*
 * Runnable that shows the pie legend list, backed by a PieLegendAdapter over the pie view, when
 * that view has data. Otherwise it hides the list; either way it redraws the pie view.
 */
package com.lanrovan.tab;

import android.view.View;

final class HomeScreenPieUpdater implements Runnable {

	HomeScreenPieUpdater(HomeScreenFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		if (fragment.pieView.hasData()) {
			fragment.pieList.setVisibility(View.VISIBLE);
			PieLegendAdapter adapter = new PieLegendAdapter(fragment.getActivity(), fragment.pieView, R.layout.list_item_pie);
			// Legend rows are disabled, so they cannot be clicked.
			adapter.disable();
			fragment.pieList.setAdapter(adapter);
		} else {
			fragment.pieList.setVisibility(View.GONE);
		}
		fragment.pieView.invalidate();
	}

	final HomeScreenFragment fragment;
}
