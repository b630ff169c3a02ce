/*
 * Shows a string array as rows with a checkbox, each box mirroring fragment.checked at the same
 * position. Rows are recycled when possible. The click listener flips the flags and invalidates
 * the list, which makes getView redraw the boxes.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

public final class ChooseMultiMemberAdapter extends ArrayAdapter {
    final ChooseMultiMemberFragment fragment;
    Context context = null;

    public ChooseMultiMemberAdapter(ChooseMultiMemberFragment frag, Context context1,
            String[] objects1) {
        super(context1, R.layout.list_item_1_small_withcheckbox, objects1);
        context = context1;
        fragment = frag;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_1_small_withcheckbox, parent,
                    false);
        } else {
            view = convertView;
        }

        String item = (String) getItem(position);
        if (item != null) {
            TextView name = (TextView) view.findViewById(R.id.listitem1);
            name.setText(item);

            CheckBox checked = (CheckBox) view.findViewById(R.id.checkitem);
            // fragment.checked needs at least as many entries as the array, or this index fails.
            // The box is reset whenever the item is non-null, so a recycled row does not keep its
            // old state.
            checked.setChecked(fragment.checked[position]);
        }

        return view;
    }

}
