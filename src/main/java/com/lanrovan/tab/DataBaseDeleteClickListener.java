/*
 * Forwards a row's delete-button click to the fragment's deleteItem.
 */
package com.lanrovan.tab;

import android.view.View;

final class DataBaseDeleteClickListener implements View.OnClickListener
{

	final DataBaseListAdapter adapter;
	
	DataBaseDeleteClickListener(DataBaseListAdapter adapter1)
	{
		super();
		adapter = adapter1;
	}

	public final void onClick(View view) {
		// The tag is the _id string that DataBaseListAdapter.bindView sets; a non-numeric tag
		// throws NumberFormatException.
		long id = Long.parseLong((String) view.getTag());
		adapter.fragment.deleteItem(id);
	}
	
}
