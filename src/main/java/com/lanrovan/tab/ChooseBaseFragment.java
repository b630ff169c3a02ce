/*
 * Base for the chooser panes: attach records the context, host activity and container layout in
 * package-visible fields, and all three stay null until attach is called.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

public abstract class ChooseBaseFragment {

    Context context = null;
    Activity activity = null;
    LinearLayout container = null;

    public void attach(Context context, LinearLayout container, Activity activity,
            boolean wasCreated) {
        this.context = context;
        this.activity = activity;
        this.container = container;

    }
}
