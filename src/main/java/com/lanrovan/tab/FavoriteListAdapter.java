/*
 * Shows two lists of {id, name, star} rows, each under its own header, and lets the user toggle a
 * row's star. fillList loads rows from SQL into a list, and the adapter maps list positions across
 * both lists and the two headers. A star click writes the flag to tableName and calls the check
 * listener. It then passes both lists to the change listener for refilling and finally redraws.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanrovan.AppFrame;

import java.util.List;

/**
 * Two sections, each under a header row: the starred rows, then the normal rows. A row is a
 * String[] {id, name, star}; its star box writes the star column of tableName.
 */
final class FavoriteListAdapter extends BaseAdapter implements View.OnClickListener {
    final Context context;
    final String tableName;
    final int[] headers;
    final List starred, normal;
    final ItemCheckListener checkListener;
    final ListChangeListener changeListener;

    FavoriteListAdapter(Context context, String tableName, int[] headers, List starred, List normal,
            ItemCheckListener checkListener, ListChangeListener changeListener) {
        this.context = context;
        this.tableName = tableName;
        this.headers = headers;
        this.starred = starred;
        this.normal = normal;
        this.checkListener = checkListener;
        this.changeListener = changeListener;
    }

    // Clears out, then adds one {id, name, star} row per result of sql.
    static void fillList(String sql, List out) {
        out.clear();
        Cursor cursor = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            out.add(new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2) });
        }
        cursor.close();
    }

    @Override
    public int getCount() {
        // Both headers always count, so two empty lists still give 2 rows.
        return starred.size() + normal.size() + 2;
    }

    // Null for the two header rows.
    @Override
    public Object getItem(int position) {
        // With 2 starred and 3 normal rows, position 0 is a header, 1-2 are starred, 3 is the
        // second header and 4-6 are normal, so position 5 maps to normal.get(1).
        if (position == 0 || position == starred.size() + 1)
            return null;
        return position <= starred.size() ? starred.get(position - 1) : normal.get(position - starred.size() - 2);
    }

    @Override
    public long getItemId(int position) {
        Object row = getItem(position);
        // Row ids come from row[0], which must parse as a long.
        return row == null ? -1 : Long.parseLong(((String[]) row)[0]);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for headers and type 1 for rows keep their recycled views apart, so a convertView
        // handed to getView matches the layout expected there.
        return getItem(position) == null ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position) != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String[] row = (String[]) getItem(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (row == null) {
            TextView title = (TextView) (convertView != null ? convertView
                    : inflater.inflate(R.layout.balance_list_time_item, parent, false));
            // The first header takes headers[0], the second headers[1].
            title.setText(headers[position == 0 ? 0 : 1]);
            return title;
        }
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.simple_expandable_list_item_1_withstar, parent, false);
        ((TextView) view.findViewById(R.id.listitem1)).setText(row[1]);
        CheckBox star = (CheckBox) view.findViewById(R.id.btnStar);
        star.setChecked("1".equals(row[2]));
        // The position tag is how onClick finds the row; it is set again on each bind because
        // views are recycled.
        star.setTag(position);
        star.setOnClickListener(this);
        return view;
    }

    // A star click: store the flag, tell the check listener, then let the owner refill both lists.
    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        boolean checked = ((CheckBox) v).isChecked();
        AppFrame.getInstance().getDatabase().execSQL("UPDATE " + tableName + " SET star = ? WHERE id = ?",
                new Object[] { checked ? 1 : 0, getItemId(position) });
        checkListener.onItemChecked(position, checked);
        changeListener.onListsChanged(starred, normal);
        // Redraws after the change listener has had its chance to refill the lists.
        notifyDataSetChanged();
    }
}
