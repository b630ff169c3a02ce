/*
 * Toggles the tapped position's checked flag and tells the listener, if one is set. It then
 * invalidates the list so every visible checkbox is rebound from the new flags.
 */
package com.lanrovan.tab;

import android.view.View;
import android.widget.AdapterView;

final class ChooseMultiMemberItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseMultiMemberFragment fragment;

    ChooseMultiMemberItemClickListener(ChooseMultiMemberFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onItemClick(AdapterView<?> l, View v, int position,
            long id) {
        fragment.checked[position] = !fragment.checked[position];
        if (fragment.listener != null) {
            fragment.listener.onFragmentResult(fragment, fragment.getTag());
        }
        fragment.listView.invalidateViews();
    }
}
