/*
 * Handles a click on a child row of the outgo type list by passing that row's id to
 * SettingOutgoTypeFragment.editChildItem; the group and child positions are not used.
 */
package com.lanrovan.tab;

import android.view.View;
import android.widget.ExpandableListView;

final class OutgoSubTypeEditClickListener
	implements ExpandableListView.OnChildClickListener {

	OutgoSubTypeEditClickListener(SettingOutgoTypeFragment fragment)
	{	

		super();
		this.fragment = fragment;
	}

	final SettingOutgoTypeFragment fragment;

	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        
		// Returning true marks the click as handled.
		SettingOutgoTypeFragment.editChildItem(fragment, id);
		
		return true;
	}
}
