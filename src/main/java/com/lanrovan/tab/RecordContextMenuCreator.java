/*
 * Builds the context menu for a long-pressed row of the MyBalance record list. Record rows get the
 * white_list_context menu; section headers get no entries from here.
 */
package com.lanrovan.tab;

import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;

final class RecordContextMenuCreator implements View.OnCreateContextMenuListener {
    final MyBalance balance;

    RecordContextMenuCreator(MyBalance balance) {
        this.balance = balance;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // 只有在选择了具体的数据时，才启用上下文菜单
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The row is found from the adapter position carried in menuInfo.
        Object item = balance.recordList.getItemAtPosition(info.position);
        if (item.getClass() != SummaryItem.class) {
            // Any entries already in the menu are cleared before the record menu is inflated.
            menu.clear();
            MenuInflater inflater = balance.getMenuInflater();
            inflater.inflate(R.menu.white_list_context, menu);
        }
    }
}
