/*
 * Callback whose onReset only calls TabUtils.initialize.
 */
package com.lanrovan.tab;

import com.lanrovan.Callback;

final class ResetCallback implements Callback {
    @Override
    public final void onReset() {
        TabUtils.initialize();
    }
}
