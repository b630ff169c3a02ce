/*
 * Opens the download link of a version row and closes the list.
 */
package com.lanrovan.tab;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanrovan.data.VersionItem;

final class VersionDownloadClickListener implements View.OnClickListener {
	final VersionListAdapter adapter;

	VersionDownloadClickListener(VersionListAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View view) {
		// The tag is the row position that VersionListAdapter.getView stored on the button.
		int index = ((Integer) view.getTag()).intValue();
		VersionItem item = (VersionItem) adapter.getItem(index);
		// The item's content is parsed as a URI and opened with ACTION_VIEW.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.content));
		
		adapter.activity.startActivity(intent);
		// The version list activity finishes right after the viewer is launched.
		adapter.activity.finish();
	}
}
