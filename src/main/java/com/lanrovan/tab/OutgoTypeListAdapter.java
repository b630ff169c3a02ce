/*
 * Expandable list of outgo types whose child rows carry a star checkbox. Rows come from the data
 * passed to the constructor, but the star state is read from fragment.subTypes at the same group
 * and child position, so the two must stay in step. Each binding tags the checkbox with its row
 * map and attaches a new StarCheckListener, which writes toggles back.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleExpandableListAdapter;

import java.util.List;
import java.util.Map;

final class OutgoTypeListAdapter extends SimpleExpandableListAdapter {

    final ChooseOutgoTypeFragment fragment;

    OutgoTypeListAdapter(
            final ChooseOutgoTypeFragment fragment,
            final Context context,
            List<? extends Map<String, ?>> groupData,
            String[] groupFrom,
            int[] groupTo,
            List<? extends List<? extends Map<String, ?>>> childData,
            String[] childFrom,
            int[] childTo) {
        super(context,
                groupData,
                R.layout.simple_expandable_list_item_1,
                groupFrom,
                groupTo,
                childData,
                R.layout.simple_expandable_list_item_1_withstar,
                childFrom,
                childTo);
        this.fragment = fragment;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        CheckBox checkBox = (CheckBox)v.findViewById(R.id.btnStar);
        Map<String, String> thisMap = fragment.subTypes.get(groupPosition).get(childPosition);
        // The star value must be a numeric string: "1" checks the box, "0" clears it, and null or
        // other text throws.
        checkBox.setChecked(Integer.valueOf(thisMap.get("star")) > 0 ? true : false);
        checkBox.setTag(thisMap);
        checkBox.setOnClickListener(new StarCheckListener(this));
        return v;
    }
}
