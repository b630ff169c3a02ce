/*
 * Shows the name column of each cursor row in a single-line list item. newView inflates the row,
 * and bindView fills it from the cursor's current row.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

final class ChooseBaseTypeAdapter extends CursorAdapter {
    LayoutInflater inflater;
    final ChooseBaseTypeFragment fragment;

    public ChooseBaseTypeAdapter(ChooseBaseTypeFragment frag, Context context, Cursor c,
            LayoutInflater inf) {
        super(context, c);
        fragment = frag;
        inflater = inf;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        TextView prompt = (TextView) view.findViewById(R.id.listitem1);
        // Rows whose layout lacks R.id.listitem1 are left as they are.
        if (prompt != null) {
            String name =
                cursor.getString(cursor.getColumnIndexOrThrow("name"));
            prompt.setText(name);
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view =
            inflater.inflate(R.layout.list_item_1_small, parent, false);
        return view;
    }
}
