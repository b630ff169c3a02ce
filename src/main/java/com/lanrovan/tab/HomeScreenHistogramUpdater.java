package com.lanrovan.tab;

import android.view.View;

import com.lanrovan.UserInfo;

/**
 * Runnable that applies loaded histogram data to the home screen. It shows or hides the histogram
 * list, picks the list adapter by mode, and redraws the histogram view.
 */
final class HomeScreenHistogramUpdater implements Runnable {

	HomeScreenHistogramUpdater(HomeScreenFragment fragment, int mode) {
		this.fragment = fragment;
		this.mode = mode;
	}
	
	@Override
	public final void run() {
		if (fragment.histogramView.hasData()) {
			fragment.histogramList.setVisibility(View.VISIBLE);
			MoneyTypeListAdapter adapter = null;
			// mode 3 shows the income/outgo summary
			if (mode == 3) {
				fragment.histogramView.setShowSecondValue(true);
				adapter = new PieChartAdapter(fragment.getActivity(), fragment.histogramRecords);
			} else {
				fragment.histogramView.setShowSecondValue(false);
				adapter = new MoneyTypeListAdapter(fragment.getActivity(), fragment.histogramRecords, (int)UserInfo.getInstance().getDefaultMoneyType(), R.layout.list_item_histogram);
			}
			fragment.histogramList.setAdapter(adapter);
			// A disabled adapter reports every row as not enabled, so list rows cannot be clicked.
			adapter.disable();
		} else {
			fragment.histogramList.setVisibility(View.GONE);
		}
		// Redraws in both branches, with or without data.
		fragment.histogramView.invalidate();
	}

	final HomeScreenFragment fragment;
	final int mode;
}
