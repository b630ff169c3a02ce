/*
 * Opens the tapped list row for editing by passing the row id that the adapter reports to the
 * fragment.
 */
package com.lanrovan.tab;

import android.view.View;
import android.widget.AdapterView;

final class DataBaseItemClickListener
	implements AdapterView.OnItemClickListener{

	DataBaseItemClickListener(SettingDataBaseFragment fragment){
		this.fragment = fragment;
	}

	final SettingDataBaseFragment fragment;

	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		// The long id is narrowed to int, so an id above Integer.MAX_VALUE wraps.
		fragment.editItem((int) l);
	}
}
