/*
 * Stores the tapped position, not the row id, as the fragment's itemId, then reports the fragment
 * and its tag to the listener when one is set.
 */
package com.lanrovan.tab;

import android.view.View;
import android.widget.AdapterView;

final class ChooseArrayItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseArrayItemFragment fragment;

    ChooseArrayItemClickListener(ChooseArrayItemFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onItemClick(AdapterView<?> l, View v, int position,
            long id) {
        fragment.itemId = position;
        if (fragment.listener != null) {
            fragment.listener.onFragmentResult(fragment, fragment.getTag());
        }
    }
}
