/*
 * Routes clicks from the About screen: the check-update and about buttons both start an update
 * check, while either feedback button reads the feedback field and sends it, or shows an
 * empty-feedback toast instead.
 */
package com.lanrovan.tab;

import android.view.View;

final class AboutClickListener implements View.OnClickListener {
    final About about;

    AboutClickListener(About about) {
        this.about = about;
    }

    @Override
    public final void onClick(View view) {
        if (view.equals(about.checkUpdateButton) || view.equals(about.aboutLanrovanButton)) {
            About.checkUpdate(about);
        } else if (view.equals(about.sendFeedbackButton)
                || view.equals(about.submitFeedbackButton)) {
            about.feedbackText = about.feedbackEditText.getEditableText().toString();
            if (about.feedbackText == null || about.feedbackText.length() == 0) {
                TabUtils.showToast(about.getActivity(), R.string.txtEmptyFeedback);
            } else {
                About.sendFeedback(about);
            }
        }
    }
}
