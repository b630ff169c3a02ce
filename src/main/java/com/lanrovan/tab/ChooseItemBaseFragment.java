/*
 * Base for non-list pickers that holds the selected id, which is 0 until set, and the result
 * listener, which is the host activity only when it implements FragmentResultListener and stays
 * null otherwise.
 */
package com.lanrovan.tab;

import android.app.Activity;

public class ChooseItemBaseFragment extends LanrovanFragment implements SelectableItem {
    protected FragmentResultListener listener;
    long itemId = 0;

    @Override
    public long getSelectedId() {
        return itemId;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public final void runQuery() {
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        if (FragmentResultListener.class.isInstance(activity)) {
            listener = (FragmentResultListener) activity;
        }

    }    
    
}
