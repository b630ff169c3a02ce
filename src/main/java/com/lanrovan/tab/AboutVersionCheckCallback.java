/*
 * Reacts to a version-check result for the About screen. On success it opens VersionList, passing
 * about.items as VERSION_LIST; on failure it shows an error dialog on the UI thread.
 */
package com.lanrovan.tab;

import android.content.Intent;

import com.lanrovan.sync.TaskResult;

final class AboutVersionCheckCallback implements TaskResultCallback {

	AboutVersionCheckCallback(About about) {
		this.about = about;
	}
	
	@Override
	public final void onTaskResult(TaskResult result) {
		if (result.success) {
			Intent showList = new Intent(about.getActivity(), VersionList.class);
			// The list comes from about.items, not from result, so the success path never reads
			// the result's data.
			showList.putExtra("VERSION_LIST", about.items);
			about.startActivityForResult(showList, 0);
		} else {
			// Error occurs.
			ResultDialogHandler handler = new ResultDialogHandler(about.getActivity(), false, null);
			handler.showSuccess = false;
			handler.result = result;
			// Posting through runOnUiThread shows the dialog on the UI thread, whichever thread
			// delivers the result.
			about.getActivity().runOnUiThread(handler);
		}
	}
	
	final About about;
}
