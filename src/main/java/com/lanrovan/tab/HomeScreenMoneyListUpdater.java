package com.lanrovan.tab;

import android.app.Activity;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Runnable that binds a cursor of money records to the fragment's record list. It uses a new
 * MainRecordCursorAdapter that maps the _money column to the money text view.
 */
final class HomeScreenMoneyListUpdater implements Runnable {

	HomeScreenMoneyListUpdater(HomeScreenFragment fragment, Cursor cursor) {
		this.fragment = fragment;
		this.cursor = cursor;
	}
	
	@Override
	public final void run() {
		Activity current = fragment.getActivity();
		SimpleCursorAdapter adapter = new MainRecordCursorAdapter(current, cursor, new String[] {"_money"},
				new int[] {R.id.tv_money_listview});
		fragment.recordList.setAdapter(adapter);
	}
	
	final HomeScreenFragment fragment;
	final Cursor cursor;
}
