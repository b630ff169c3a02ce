/*
 * Closes the version list activity when its button is clicked.
 */
package com.lanrovan.tab;

import android.view.View;

final class VersionListCloseListener implements View.OnClickListener {
	final VersionList activity;
	
	VersionListCloseListener(VersionList activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
