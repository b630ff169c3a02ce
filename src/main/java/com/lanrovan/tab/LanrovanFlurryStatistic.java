/*
 * Base activity that starts a Flurry analytics session in onStart and ends it in onStop, so
 * subclasses are tracked while visible.
 */
package com.lanrovan.tab;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

//Enable Flurry SDK!
public class LanrovanFlurryStatistic extends Activity {
    @Override
    protected void onStart() {
        super.onStart();
        String key = "YOUR_FLURRY_API_KEY";
        FlurryAgent.onStartSession(this, key);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
