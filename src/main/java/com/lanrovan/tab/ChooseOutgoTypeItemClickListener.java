package com.lanrovan.tab;

import android.view.View;
import android.widget.AdapterView;

/**
 * a class for handling clicks on the item within an adapter view
 * @see ChooseOutgoTypeFragment
 */
final class ChooseOutgoTypeItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseOutgoTypeFragment fragment;

    ChooseOutgoTypeItemClickListener(ChooseOutgoTypeFragment fragment) {
        this.fragment = fragment;
    }

    //selects the clicked outgo type by its id
    @Override
    public final void onItemClick(AdapterView<?> adapter, View outgoTypeItem, int position, long id) {
        // Selects by the adapter's row id, not by the list position.
        ChooseOutgoTypeFragment.chooseType(this.fragment, id);
    }
}
