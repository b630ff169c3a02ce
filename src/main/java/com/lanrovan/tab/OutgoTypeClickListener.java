/*
 * Routes clicks on the outgo type fragment's add button to addItem; clicks on any other view are
 * ignored.
 */
package com.lanrovan.tab;

import android.view.View;

final class OutgoTypeClickListener
	implements android.view.View.OnClickListener
{

	OutgoTypeClickListener(SettingOutgoTypeFragment fragment)
	{		
		super();
		this.fragment = fragment;
	}
	
	final SettingOutgoTypeFragment fragment;
	
	public final void onClick(View view) {
		if(view.equals(fragment.addButton)){
			fragment.addItem();
		}		
	}	
}
