/*
 * Sends a group row's delete click to the fragment's deleteItem, using the group _id parsed from
 * the button tag.
 */
package com.lanrovan.tab;

import android.view.View;

final class GroupDeleteClickListener implements View.OnClickListener
{

	final OutgoTypeTreeAdapter adapter;
	
	GroupDeleteClickListener(OutgoTypeTreeAdapter treeadapter)
	{
		super();		
		adapter = treeadapter;
	}

	public final void onClick(View view) {		
		long id = Long.parseLong((String) view.getTag());
		adapter.fragment.deleteItem(id);
	}
	
}
