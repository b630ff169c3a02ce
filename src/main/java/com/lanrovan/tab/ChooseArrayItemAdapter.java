/*
 * Shows an array of strings as single-line list rows. A recycled row view is reused when the list
 * passes one, and list_item_1_small is inflated otherwise.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class ChooseArrayItemAdapter extends ArrayAdapter {
    final ChooseArrayItemFragment fragment;
    private Context context = null;

    public ChooseArrayItemAdapter(ChooseArrayItemFragment frag, Context context1,
            String[] objects1) {
        super(context1, R.layout.list_item_1_small, objects1);
        fragment = frag;
        context = context1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing false means the parent only supplies layout parameters, and the list
            // attaches the row itself.
            view = inflater.inflate(R.layout.list_item_1_small, parent, false);
        } else {
            view = convertView;
        }

        // A null entry leaves whatever text a recycled row already shows.
        String item = (String) getItem(position);
        if (item != null) {
            TextView name = (TextView) view.findViewById(R.id.listitem1);
            name.setText(item);
        }

        return view;
    }

}
