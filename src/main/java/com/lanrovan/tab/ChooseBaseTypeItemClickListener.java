/*
 * Records the tapped row's adapter id as the fragment's itemId, then reports the fragment and its
 * tag to the listener when one is set.
 */
package com.lanrovan.tab;

import android.view.View;
import android.widget.AdapterView;

final class ChooseBaseTypeItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseBaseTypeFragment fragment;

    ChooseBaseTypeItemClickListener(ChooseBaseTypeFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onItemClick(AdapterView<?> l, View v, int position,
            long id) {
        fragment.itemId = id;
        if (fragment.listener != null) {
            fragment.listener.onFragmentResult(fragment, fragment.getTag());
        }
    }
}
