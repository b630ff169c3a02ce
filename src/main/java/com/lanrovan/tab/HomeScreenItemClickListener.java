/*
 * Forwards a tapped row's position and id to the static HomeScreenFragment.openRecord, together
 * with the fragment it was built with.
 */
package com.lanrovan.tab;

import android.view.View;
import android.widget.AdapterView;

final class HomeScreenItemClickListener implements AdapterView.OnItemClickListener {

	HomeScreenItemClickListener(HomeScreenFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HomeScreenFragment.openRecord(fragment, position, id);
	}
	
	final HomeScreenFragment fragment;
}
