/*
 * Answers the prompt that asks whether to keep a newly registered account, saving it on positive
 * and then either closing the activity or refreshing the fragment.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.content.DialogInterface;

final class AccountSaveDialogListener implements DialogInterface.OnClickListener {
	final AccountSaver presenter;
	
	AccountSaveDialogListener(AccountSaver pr) {
		presenter = pr;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	    dialog.dismiss();
	    
	    // Only positive saves. With returnResult set, the activity finishes on any button, but
	    // RESULT_OK is set only after a save.
	    if (which == DialogInterface.BUTTON_POSITIVE) {
	        presenter.saveAccount();
	        
        	if (presenter.returnResult) {
    			presenter.activity.setResult(Activity.RESULT_OK,
    					presenter.activity.getIntent());
	        }
	    } 
	    
    	if (presenter.returnResult) {
    		presenter.activity.finish();
    	} else {
	        // The fragment is optional, so the view is refreshed only when setFragment supplied
	        // one.
	        if (presenter.fragment != null) {
	            presenter.fragment.updateView();
	        }
    	}
	}
}
