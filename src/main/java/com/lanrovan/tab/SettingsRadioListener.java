package com.lanrovan.tab;

import android.widget.RadioGroup;

/**
 * Maps the checked radio id to its index in Settings.radioIds and shows that page.
 */
final class SettingsRadioListener implements android.widget.RadioGroup.OnCheckedChangeListener {

    final Settings activity;

    SettingsRadioListener(final Settings activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id missing from radioIds falls back to index 0.
        int index = 0;
        for (int i = 0; i < Settings.radioIds.length; i++) {
            if (Settings.radioIds[i] == checkedId) {
                index = i;
                break;
            }
        }
        activity.showFragment(index);
    }
}
