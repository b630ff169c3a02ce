/*
 * Turns a click on an outgo subtype row into a choice: it looks up the row in the fragment's
 * subTypes by group and child position and passes its ID to chooseType.
 */
package com.lanrovan.tab;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.List;
import java.util.Map;

final class OutgoTypeChildClickListener implements android.widget.ExpandableListView.OnChildClickListener {
    final ChooseOutgoTypeFragment fragment;

    OutgoTypeChildClickListener(final ChooseOutgoTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        List<List<Map<String, String>>> subTypes = fragment.subTypes;
        // Out-of-range positions or a null entry return false, so this listener does not handle
        // the click; the ID string must parse as a long or parseLong throws.
        if (groupPosition >= subTypes.size()) {
            return false;
        }
        List<Map<String, String>> subTypeList = subTypes.get(groupPosition);
        if (childPosition >= subTypeList.size()) {
            return false;
        }
        Map<String, String> subTypeInfo = subTypeList.get(childPosition);
        if (subTypeInfo == null) {
            return false;
        }
        ChooseOutgoTypeFragment.chooseType(fragment, Long.parseLong(subTypeInfo.get("ID")));
        return true;
    }
}
