/*
 * Supplies count rows of years for a picker list, where the row at position offset shows baseId
 * and each row below it is one year later. getView gets the year from getItemId and adds the
 * localized year suffix.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public final class YearPickerAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    long baseId;
    long offset = 0;
    long count = 0;

    public YearPickerAdapter(Context cxt, LayoutInflater inf, long base,
            long off, long ct) {
        context = cxt;
        inflater = inf;
        baseId = base;
        offset = off;
        count = ct;
    }

    @Override
    public final int getCount() {
        return (int) count;
    }

    @Override
    public final Object getItem(int position) {
        // Items carry no data, and every displayed value comes from getItemId.
        return new String();
    }

    // The item id is the year shown at the given position
    @Override
    public final long getItemId(int position) {
        // Position -1 maps to -1. For example, with baseId 100 and offset 5, position 5 gives 100,
        // position 7 gives 102 and position 0 gives 95.
        return -1 == position ? -1 : baseId + (int) (position - offset);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (null == convertView) {
            view = inflater.inflate(R.layout.list_item_date_picker,
                    null);
        } else {
            view = convertView;
        }

        long year = getItemId(position);
        TextView txtView = (TextView) view.findViewById(R.id.listitem1);
        String postFix = context.getString(R.string.txtYear);
        // %4d pads the year to at least four characters with leading spaces.
        txtView.setText(String.format("%4d%s", year, postFix));

        return view;
    }
}
