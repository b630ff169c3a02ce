/*
 * Persists a star toggle on an outgo subtype: it updates the row map tagged on the checkbox, then
 * writes 1 or 0 to the star column of the matching TBL_OUTGOSUBTYPEINFO row.
 */
package com.lanrovan.tab;

import android.view.View;
import android.widget.CheckBox;

import com.lanrovan.AppFrame;

import java.util.Map;

final class StarCheckListener implements View.OnClickListener {

    final OutgoTypeListAdapter adapter;

    StarCheckListener(final OutgoTypeListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        Map<String, String> thisMap = (Map<String, String>) v.getTag();
        thisMap.put("star", checkBox.isChecked() ? "1" : "0");

        String sql = String.format(
                    "UPDATE TBL_OUTGOSUBTYPEINFO SET star = %d WHERE id = %s",
                    checkBox.isChecked() ? 1 : 0, thisMap.get("ID"));
        AppFrame.getInstance().getDatabase().execSQL(sql);
    }
}
