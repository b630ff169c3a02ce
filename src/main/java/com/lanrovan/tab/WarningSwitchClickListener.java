/*
 * Saves the two warning checkboxes of SettingPreferFragment to UserProfile when one is clicked,
 * under the same property names that WarningPrefsLoader reads back with a default of 1.
 */
package com.lanrovan.tab;

import android.view.View;

import com.lanrovan.UserProfile;

/**
 * Stores the state of the clicked warning box: checked stores 1 (warning shown), unchecked 0.
 */
final class WarningSwitchClickListener implements android.view.View.OnClickListener
{
	final SettingPreferFragment fragment;

	WarningSwitchClickListener(SettingPreferFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void onClick(View view)
	{
		// The clicked view is matched against each box; any other view stores nothing.
		if (view.equals(fragment.networkWarningBox)) {
			UserProfile.setLongProperty("ShowNetworkWarning", fragment.networkWarningBox.isChecked() ? 1L : 0L);
		} else if (view.equals(fragment.remoteQueryBox)) {
			UserProfile.setLongProperty("ShowRemoteQueryWarning", fragment.remoteQueryBox.isChecked() ? 1L : 0L);
		}
	}
}
