package com.lanrovan.tab;

import android.content.DialogInterface;

/**
 * Runs startRestore on the owning DataManageClean only for the positive button; negative and any
 * other button do nothing.
 */
final class RestoreConfirmListener implements DialogInterface.OnClickListener {
    
    final DataManageCleanClickListener listener;

    RestoreConfirmListener(final DataManageCleanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface alertDialog, int index)
    {
        switch (index) {
        case DialogInterface.BUTTON_POSITIVE:
            DataManageClean.startRestore(listener.activity);
            break;
        case DialogInterface.BUTTON_NEGATIVE:
        default:
            break;
        }
    }
}
