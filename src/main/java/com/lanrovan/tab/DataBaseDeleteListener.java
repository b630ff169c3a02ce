/*
 * Handles the delete confirmation dialog. On the positive button it reloads the item by id, marks
 * it disabled and sends it to the server through the fragment; the negative button does nothing.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;
import android.util.Log;

final class DataBaseDeleteListener
	implements DialogInterface.OnClickListener
{
	
	DataBaseDeleteListener(SettingDataBaseFragment fragment, long itemId){
	
		super();
		this.fragment = fragment;
		this.itemId = itemId;
		
	}

	final SettingDataBaseFragment fragment;
	final long itemId;

	public final void onClick(DialogInterface dialoginterface, int i) {
				
		switch (i){
			case DialogInterface.BUTTON_POSITIVE:
				// The reloaded item is kept in fragment.currentItem. If the item is missing, only
				// an error is logged and nothing is sent.
				fragment.currentItem = fragment.loadItem(this.itemId);
				if (fragment.currentItem == null) {
					Log.e("Settings", "delete item is null!");
					return;
				} else {
					fragment.currentItem.setEnable(false);
					fragment.sendToServer(fragment.currentItem, fragment);
					break;
				}
			case DialogInterface.BUTTON_NEGATIVE:
				break;
		}
		
		
	}
}
