/*
 * Starts an upload or a download on the sync screen; each action has a text button and an image
 * button, and clicks on any other view do nothing.
 */
package com.lanrovan.tab;

import android.view.View;

final class SyncClickListener implements android.view.View.OnClickListener {

    final DataSynchronize activity;

    SyncClickListener(final DataSynchronize activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (v.equals(activity.uploadButton) || v.equals(activity.uploadImageButton)) {
            DataSynchronize.startUpload(activity);
        } else if (v.equals(activity.downloadButton) || v.equals(activity.downloadImageButton)) {
            DataSynchronize.startDownload(activity);
        }

    }
}
