package com.lanrovan.tab;

import android.view.View;

final class ChildDeleteClickListener implements View.OnClickListener {

	final OutgoTypeTreeAdapter adapter;
	
	ChildDeleteClickListener(OutgoTypeTreeAdapter treeadapter)
	{
		super();		
		adapter = treeadapter;
	}

	public final void onClick(View view) {
		// Child delete: the tag is the subtype _id and goes to deleteChildItem.
		long id = Long.parseLong((String) view.getTag());
		SettingOutgoTypeFragment.deleteChildItem(adapter.fragment, id);
	}
	
}
