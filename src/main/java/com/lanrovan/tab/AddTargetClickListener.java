/*
 * Click handler that turns the typed search text into a selected trade target and reports it to
 * the fragment's listener. An unknown name creates a new unsynced target, a disabled match is
 * re-enabled and marked unsynced, and an enabled match is reused as is; empty text shows a toast
 * instead.
 */
package com.lanrovan.tab;

import android.view.View;
import android.widget.SimpleCursorAdapter;

import com.lanrovan.data.TradeTarget;

final class AddTargetClickListener implements View.OnClickListener {

    final ChooseTargetFragment fragment;

    AddTargetClickListener(final ChooseTargetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        if (fragment.searchEditText.getText() != null &&
                fragment.searchEditText.getText().toString().length() != 0) {

            fragment.searchText = fragment.searchEditText.getText().toString();
            
            // Set only when a target row was written, so the list cursor is requeried only after a
            // real change.
            boolean updated = false;

            TradeTarget target = TradeTarget.findByName(fragment.searchText);
            if (null == target) {
                target = new TradeTarget();

                target.setName(fragment.searchText);
                target.setSynced(false);

                target.save();
                
                updated = true;
                
            }
            else if (!target.isEnable()) {
                target.setSynced(false);
                target.setEnable(true);

                target.save();
                
                updated = true;
            }
            fragment.itemId = target.getId();
            if (updated) {
                ((SimpleCursorAdapter)fragment.allListView.getAdapter()).getCursor().requery();
                fragment.allListView.invalidateViews();
            }

            // The field is cleared before the result is reported, once itemId already points at
            // the target.
            fragment.searchEditText.setText("");
            fragment.listener.onFragmentResult(fragment, fragment.getTag());
        }
        else {
            TabUtils.showToast(fragment.getActivity(), R.string.txtEmptyName);
        }
    }
}
