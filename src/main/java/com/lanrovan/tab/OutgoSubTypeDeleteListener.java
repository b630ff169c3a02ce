/*
 * Confirmation handler for deleting an outgo subtype. On the positive button it loads the subtype
 * by id and disables it instead of removing it. It then sends the subtype to the server through
 * the fragment. The negative button does nothing.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;
import android.util.Log;

import com.lanrovan.data.OutgoSubType;

final class OutgoSubTypeDeleteListener
	implements DialogInterface.OnClickListener
{
	
	OutgoSubTypeDeleteListener(SettingOutgoTypeFragment fragment, long itemId){
	
		super();
		this.fragment = fragment;
		this.itemId = itemId;
		
	}

	final SettingOutgoTypeFragment fragment;
	final long itemId;

	public final void onClick(DialogInterface dialoginterface, int i) {
				
		switch (i){
			case DialogInterface.BUTTON_POSITIVE:
				// The loaded subtype is stored in fragment.currentItem, replacing whatever item
				// was there before.
				fragment.currentItem = OutgoSubType.loadById(this.itemId);
				if (fragment.currentItem == null) {
					Log.e("Settings", "delete item is null!");
					// An id with no subtype only logs an error; nothing is disabled or sent.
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
