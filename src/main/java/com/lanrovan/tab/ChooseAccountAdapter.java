/*
 * Binds account rows from a cursor into single-line list items. Each label is built from the name,
 * an optional currency short name and an optional balance. newView inflates the row, and bindView
 * reads the cursor's current row and writes the label into R.id.listitem1.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;
import com.lanrovan.UserInfo;

final class ChooseAccountAdapter extends CursorAdapter {
    /**
     * When true, _hasbalance is never read and every row is labelled as if it had no balance.
     */
    boolean hideBalance;
    LayoutInflater inflater;
    final ChooseAccountFragment fragment;

    public ChooseAccountAdapter(ChooseAccountFragment frag, Context context, Cursor c,
            LayoutInflater inf, boolean hideBal) {
        super(context, c);
        fragment = frag;
        inflater = inf;
        hideBalance = hideBal;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        TextView prompt = (TextView) view.findViewById(R.id.listitem1);
        if (prompt != null) {
            // _id uses getColumnIndex, while every other column uses getColumnIndexOrThrow, which
            // throws if that column is missing.
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            long balanceDate =
                cursor.getLong(cursor.getColumnIndexOrThrow("_balancedate"));
            long balance =
                cursor.getLong(cursor.getColumnIndexOrThrow("_balance"));
            long hasBalance = hideBalance
                    ? 0
                    : cursor.getLong(cursor.getColumnIndexOrThrow("_hasbalance"));

            String name =
                cursor.getString(cursor.getColumnIndexOrThrow("_name"));
            String shortname =
                cursor.getString(cursor.getColumnIndexOrThrow("_shortname"));

            String label = "";
            // Without a balance, the label carries the name, plus the short name under
            // multiCurrency. Otherwise the end balance is computed from the id, balance date and
            // stored balance, formatted, and appended the same way.
            if (0 == hasBalance) {
                if (!UserInfo.multiCurrency) {
                    label = AccountSqlHelper.appendDetail(name, "", "");
                } else {
                    label = AccountSqlHelper.appendDetail(name, shortname, "");
                }
            } else {
                long endBalance = TabUtils.calcAccountBalance(id,
                        balanceDate, balance);
                String endBalanceStr = TabUtils.formatAmount(endBalance);
                if (!UserInfo.multiCurrency) {
                    label = AccountSqlHelper.appendDetail(name, "",
                            endBalanceStr);
                } else {
                    label = AccountSqlHelper.appendDetail(name, shortname,
                            endBalanceStr);
                }
            }

            prompt.setText(label);
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view =
            inflater.inflate(R.layout.list_item_1_small, parent, false);
        return view;
    }
}
