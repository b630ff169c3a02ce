package com.lanrovan.tab;

import android.widget.AbsListView;

final class CircleScrollListener implements AbsListView.OnScrollListener {

	final LanrovanBaseCircleItemPickerController controller;
	
	CircleScrollListener(LanrovanBaseCircleItemPickerController controller) {
		super();
		this.controller = controller;
	}
	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Any scroll marks the list as moving, so a pending settle will not snap it.
		controller.usePosition = true;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view,
			int scrollState) {
		// The centred row is the top row plus half the visible count. Id -1 marks an unusable row,
		// for example a day past month end, so step back until a real one.
		if (SCROLL_STATE_IDLE == scrollState) {
			long position = controller.listView.pointToPosition(10, controller.rowHeight / 2);
			long id = controller.listView.getItemIdAtPosition((int) position + controller.visibleCount / 2);
			while (-1L == id)
				id = controller.listView.getItemIdAtPosition((int) --position + controller.visibleCount / 2);
			controller.selectedPosition = (int) position + controller.visibleCount / 2;
			controller.usePosition = false;
			Thread secondaryThread = new ScrollSettleThread(this);
			secondaryThread.start();
		}
	}
}
