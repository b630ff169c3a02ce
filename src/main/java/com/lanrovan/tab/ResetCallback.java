package com.lanrovan.tab;

import android.content.Context;

import com.lanrovan.Callback;

final class ResetCallback implements Callback {
    @Override
    public final void onReset() {
        // Reinitialises TabUtils whenever a reset is reported.
        Context context = MyApp.appContext;
        TabUtils.initialize();
    }
}
