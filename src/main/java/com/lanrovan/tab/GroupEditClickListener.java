/*
 * Sends a group row's edit click to the fragment's editItem, using the group _id parsed from the
 * button tag.
 */
package com.lanrovan.tab;

import android.view.View;

final class GroupEditClickListener implements View.OnClickListener
{

	final OutgoTypeTreeAdapter adapter;
	
	GroupEditClickListener(OutgoTypeTreeAdapter treeadapter)
	{
		super();		
		adapter = treeadapter;
	}

	public final void onClick(View view) {		
		long id = Long.parseLong((String) view.getTag());
		adapter.fragment.editItem(id);
	}
	
}
