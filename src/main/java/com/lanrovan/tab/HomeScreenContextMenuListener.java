/*
 * Fills the context menu for a home screen view by inflating the white_list_context menu through
 * the fragment's activity.
 */
package com.lanrovan.tab;

import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;

final class HomeScreenContextMenuListener implements View.OnCreateContextMenuListener {

	HomeScreenContextMenuListener(HomeScreenFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Clearing first stops items from an earlier fill adding to the ones inflated here.
		menu.clear();
		MenuInflater inflater = fragment.getActivity().getMenuInflater();
		inflater.inflate(R.menu.white_list_context, menu);
	}
	
	final HomeScreenFragment fragment;
}
