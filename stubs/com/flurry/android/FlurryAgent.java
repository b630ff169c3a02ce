package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics SDK's FlurryAgent, which the package registries do not serve.
 * It has only the two static calls LanrovanFlurryStatistic makes, and they do nothing: no session
 * is tracked and nothing is sent.
 */
public final class FlurryAgent {

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
