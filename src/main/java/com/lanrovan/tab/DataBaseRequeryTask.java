/*
 * Runnable that requeries the cursor behind the fragment's list, so the list shows current
 * database rows.
 */
package com.lanrovan.tab;

import android.widget.CursorAdapter;

final class DataBaseRequeryTask
	implements Runnable
{

	DataBaseRequeryTask(SettingDataBaseFragment fragment)
	{
		this.fragment = fragment;
	}
	
	final SettingDataBaseFragment fragment;
	
	public final void run()
	{
		// The list's adapter must be a CursorAdapter, or the cast throws.
		CursorAdapter adapter = (CursorAdapter)fragment.listView.getAdapter();
		adapter.getCursor().requery();
	}
}
