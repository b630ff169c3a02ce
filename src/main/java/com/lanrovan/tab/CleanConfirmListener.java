package com.lanrovan.tab;

import android.content.DialogInterface;

/**
 * Calls startClean on the fragment only for the positive button; every other button does nothing.
 */
final class CleanConfirmListener implements DialogInterface.OnClickListener {
    
    final DataManageClean activity;

    CleanConfirmListener(final DataManageClean activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface alertDialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            DataManageClean.startClean(activity);
            break;
        case DialogInterface.BUTTON_NEGATIVE:
        default:
            break;
        }
    }
}
