/*
 * Starts adding a child subtype under an outgo group, using the group _id that bindGroupView
 * stored in the add button's tag.
 */
package com.lanrovan.tab;

import android.view.View;

final class GroupAddClickListener implements View.OnClickListener
{
	
	final OutgoTypeTreeAdapter adapter;
	
	GroupAddClickListener(OutgoTypeTreeAdapter treeadapter)
	{
		super();
		adapter = treeadapter;
	}

	public final void onClick(View view) {
		long id = Long.parseLong((String) view.getTag());
		SettingOutgoTypeFragment.addChildItem(adapter.fragment, id);
	}
	
}
