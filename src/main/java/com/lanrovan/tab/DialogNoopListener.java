/*
 * Dialog button handler whose onClick does nothing for any button, for dialogs where a button
 * needs no action of its own.
 */
package com.lanrovan.tab;

import android.content.DialogInterface;

final class DialogNoopListener implements DialogInterface.OnClickListener {
    
    final DataManageClean activity;

    DialogNoopListener(final DataManageClean activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {

    }
}
