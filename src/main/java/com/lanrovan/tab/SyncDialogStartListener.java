/*
 * Reacts to a button on the network warning that SyncDialogController.start shows.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;

final class SyncDialogStartListener implements DialogInterface.OnClickListener {
	final SyncDialogController owner;
	
	SyncDialogStartListener(SyncDialogController owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only the positive button calls showProgress. Any other button leaves the manager
		// unstarted.
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				owner.showProgress();
				break;
		}		
	}
}
