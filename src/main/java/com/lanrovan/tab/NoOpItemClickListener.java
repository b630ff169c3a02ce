/*
 * An item-click listener that ignores every tap.
 */
package com.lanrovan.tab;

import android.view.View;
import android.widget.AdapterView;

final class NoOpItemClickListener implements AdapterView.OnItemClickListener {

	final LanrovanBaseCircleItemPickerController controller;
	
	NoOpItemClickListener(LanrovanBaseCircleItemPickerController c) {
		super();
		controller = c;
	}

	/**
	 * The picker's value is not set here. CircleScrollListener sets it when scrolling stops.
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		/* do nothing here */
	}		
}
