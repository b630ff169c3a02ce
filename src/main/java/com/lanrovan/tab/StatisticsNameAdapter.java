/*
 * Adapter that lists the fragment's parallel names and balances arrays, one row per index. It
 * reuses the editable account row layout, with the name in the left text and the balance in the
 * right text. Both arrays are read on every getView call, so replacing them and redrawing the list
 * is enough to show new values.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

final class StatisticsNameAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    final StatisticsBalanceFragment balanceFragment;

    public StatisticsNameAdapter(StatisticsBalanceFragment owner,
                                 final Context context) {
        this.balanceFragment = owner;
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes from names alone, so balances must be at least as long, or getView
        // throws ArrayIndexOutOfBoundsException for the extra positions.
        return this.balanceFragment.names.length;
    }

    @Override
    public Object getItem(final int position) {
        // Returns the boxed position, not the name; callers index names and balances themselves.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        LinearLayout view = null;
        // Reuses a recycled row when the list offers one; otherwise inflates
        // list_item_editable_account without attaching it, since the list attaches rows itself.
        if (convertView == null) {
            view = (LinearLayout) this.inflater.inflate(
                    R.layout.list_item_editable_account, parent, false);
        } else
            view = (LinearLayout) convertView;
        // Index i of names and of balances must describe the same entry, because the row pairs
        // them by position.
        final String name = this.balanceFragment.names[position];
        final String balance = this.balanceFragment.balances[position];
        final TextView ltv = (TextView) view.findViewById(R.id.listitem1);
        ltv.setText(name);
        final TextView rtv = (TextView) view.findViewById(R.id.account_money);
        rtv.setText(balance);
        return view;
    }
}
