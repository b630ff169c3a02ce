/*
 * Adapter that shows one row for each entry in the owning fragment's accountList, where each entry
 * is a Hashtable of strings read by key. TAG_LABLE fills the left text. TAG_INITED decides whether
 * the right text shows a money amount or a "not set" hint. The count is read from the fragment's
 * list on every call, so rows added or removed there appear once the list view is redrawn.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovan.UserInfo;

import java.util.Hashtable;

final class BalanceListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private Resources resources;
    final StatisticsBalanceFragment balanceFragment;

    public BalanceListAdapter(StatisticsBalanceFragment owner,
                              final Context context) {
        this.balanceFragment = owner;
        this.context = context;
        if (this.context != null) {
            this.resources = this.context.getResources();
        }
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.balanceFragment.accountList.size();
    }

    @Override
    public Object getItem(final int position) {
        // Returns the boxed position, not the Hashtable, so callers must look the row up in
        // accountList themselves.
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
        final Hashtable<String, String> ht = (Hashtable<String, String>) this.balanceFragment.accountList
                .get(position);
        // A null entry at this position makes getView return null instead of a row.
        if (ht == null) {
            return view;
        }
        // Reuses a recycled row when the list offers one; otherwise inflates
        // list_item_editable_account without attaching it to the parent, which the list does
        // itself.
        if (convertView == null) {
            view = (LinearLayout) this.inflater.inflate(
                    R.layout.list_item_editable_account, parent, false);
        } else
            view = (LinearLayout) convertView;
        final TextView ltv = (TextView) view.findViewById(R.id.listitem1);
        ltv.setText(ht.get("TAG_LABLE"));
        final TextView rtv = (TextView) view.findViewById(R.id.account_money);
        String text = ht.get("TAG_INITED");
        // Only a TAG_INITED value of "1" shows the amount. With multiCurrency on, a flag value F
        // and a TAG_FIRST value 100.00 give the text F100.00; with it off, the text is just
        // 100.00.
        if (text.compareToIgnoreCase("1") == 0) {
            String money = "";
            if (UserInfo.multiCurrency) {
                money += ht.get("flag");
            }
            money += ht.get("TAG_FIRST");
            rtv.setText(money);
            rtv.setTextColor(this.context.getResources().getColor(
                    R.color.text_color1));
        } else {
            // Any other TAG_INITED value shows the txtBalanceNotSet text in the gray_hint colour
            // instead of an amount.
            rtv.setText(this.resources.getText(R.string.txtBalanceNotSet)
                    .toString());
            rtv.setTextColor(this.context.getResources().getColor(
                    R.color.gray_hint));
        }
        return view;
    }
}
