package com.lanrovan.tab;

import com.lanrovan.UserProfile;

/**
 * Re-checks both warning boxes from the stored properties, which a network-warning dialog may have changed.
 */
final class WarningPrefsLoader implements Runnable
{
	final SettingPreferFragment fragment;

	WarningPrefsLoader(SettingPreferFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void run()
	{
		fragment.networkWarningBox.setChecked(UserProfile.getLongProperty("ShowNetworkWarning", 1) > 0);
		fragment.remoteQueryBox.setChecked(UserProfile.getLongProperty("ShowRemoteQueryWarning", 1) > 0);
	}
}
