/*
 * Forwards a tap on any list row, headers included, to MyBalance.editRecord with its list
 * position.
 */
package com.lanrovan.tab;

import android.view.View;
import android.widget.AdapterView;

final class RecordItemClickListener implements AdapterView.OnItemClickListener {
    final MyBalance balance;

    RecordItemClickListener(MyBalance balance) {
        this.balance = balance;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        balance.editRecord(position);
    }
}
