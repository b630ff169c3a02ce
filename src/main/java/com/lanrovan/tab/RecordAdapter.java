/*
 * List adapter for MyBalance that interleaves section header rows (SummaryItem) with record rows
 * read from a cursor. Each SummaryItem's startPosition is its own header row, and startPosition +
 * 1 through endPosition are its records, so list positions run straight through the sections in
 * order. getItem walks the sections to find either the header or the cursor row for a position.
 * getItemId, getItemViewType and getView all go through getItem, which builds a new RecordItem
 * from the cursor on every call. View type 0 is a header and 1 is a record.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

final class RecordAdapter extends BaseAdapter {
    final MyBalance balance;

    /**
     * SummaryItem objects in list order. Each section spans endPosition - startPosition + 1 rows,
     * header included.
     */
    private ArrayList sections = null;

    private Cursor cursor = null;
    private LayoutInflater inflater = null;
    private Context context = null;

    public RecordAdapter(MyBalance balance, Cursor cursor, ArrayList sections, Context context) {
        super();
        this.balance = balance;
        this.sections = sections;
        this.cursor = cursor;
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        int count = 0;
        SummaryItem sItem;
        // Sums each section's span: sections 0..3 and 4..6 give 4 + 3 = 7 rows. The update step
        // runs only after the body has assigned sItem, so it never reads an unset value.
        for (Iterator iterator = sections.iterator(); iterator.hasNext(); count = (int) ((sItem.endPosition - sItem.startPosition) + 1 + count))
            sItem = (SummaryItem) iterator.next();

        return count;
    }

    @Override
    public final Object getItem(int position) {
        // pos counts the headers passed so far, which is the offset between a list position and
        // its cursor row.
        long pos = 0;
        for (Iterator iterator = sections.iterator(); iterator
                .hasNext(); ) {
            final SummaryItem sItem = (SummaryItem) iterator.next();
            // A header position returns the section object itself.
            if (position == sItem.startPosition)
                return sItem;

            // The current header is counted before the range check, so a record at position p
            // reads cursor row p - pos. With sections 0..3 and 4..6, position 5 passes headers 0
            // and 4, so pos is 2 and cursor row 3 is read.
            pos++;
            // If the position is past this section, or moveToPosition fails, the loop goes on to
            // later sections and finally returns null.
            if (position <= sItem.endPosition
                    && cursor.moveToPosition((int) (position - pos))) {
                final RecordItem rItem = new RecordItem(balance);
                rItem.id = cursor.getLong(cursor.getColumnIndex("_id"));
                rItem.flag = cursor.getInt(cursor.getColumnIndex("_flag"));
                rItem.type = cursor.getInt(cursor.getColumnIndex("_type"));
                // flag and type are read first because getRecordDescription takes them along with
                // the cursor.
                rItem.typeName = balance.getRecordDescription(cursor,
                        rItem.flag, rItem.type);
                rItem.moneyText = MyBalance.formatCursorAmount(cursor.getLong(
                        cursor.getColumnIndex("_money")), cursor
                );
                rItem.outgoDate = cursor.getLong(cursor
                        .getColumnIndex("_outgodate")
                );
                // outgoDate is in seconds and is multiplied by 1000 because Date takes
                // milliseconds.
                rItem.dateText = TabUtils.timeFormat
                        .format(new Date(rItem.outgoDate * 1000));

                rItem.scheduleId = cursor
                        .getInt(cursor.getColumnIndex("_scheduleid"));
                // A nonzero scheduleId shows a fixed schedule label in place of the comment.
                if (rItem.scheduleId != 0) {
                    rItem.remark = context.getResources().getString(
                            R.string.txtScheduleItem);
                } else {
                    // This is the only read that uses getColumnIndexOrThrow, which throws when the
                    // column is missing.
                    final String comment = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow("_comment"));
                    // A null or empty comment shows a placeholder text.
                    if (comment == null || comment.length() <= 0)
                        rItem.remark = context.getResources().getString(
                                R.string.txtNoCommentsString
                        );
                    else
                        rItem.remark = comment;
                }

                return rItem;
            }
        }

        // Positions beyond every section give null.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        final Object obj = getItem(position);

        // Returns -1 for no item, 0 for any header, and the record's _id otherwise.
        if (obj == null)
            return -1;

        else if (obj.getClass() == SummaryItem.class)
			return 0;
			
		else if (obj.getClass() == RecordItem.class)
			return ((RecordItem) obj).id;

        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        final Object obj = getItem(position);

        // -1 marks no item. getView then inflates the record layout for it but leaves the row
        // unfilled.
        if (obj == null)
            return -1;
        else
            return (obj.getClass() == SummaryItem.class) ? 0 : 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The cursor is read twice per row: once here and again inside getItemViewType.
        final Object rItem = getItem(position);
        final int type = getItemViewType(position);

        View vItem = convertView;
        // Only a missing convertView is inflated, with the layout chosen by type. A passed-in view
        // is reused as it is.
        if (vItem == null) {
            if (type == 0)
                vItem = inflater.inflate(R.layout.balance_list_time_item, null);
            else
                vItem = inflater.inflate(R.layout.list_item_main_record, null);
        }

        // 如果该项存在的话，依据其内容显示项目
        if (rItem != null && type != -1) {
            if (type == 0) {
                final TextView dateText = (TextView) vItem
                        .findViewById(R.id.datetitle);
                if (dateText != null) {
                    dateText.setText(((SummaryItem) rItem).title);
                }
            } else {
                final TextView tv_money = (TextView) vItem
                        .findViewById(R.id.tv_money_listview);
                final View icon = vItem
                        .findViewById(R.id.tv_icon_listview);
                int iconId = R.drawable.outgo_icon;
                final int flag = ((RecordItem) rItem).flag;
                // Flag 0 uses the outgo colour, 1 income and 2 transfer. Any other flag keeps the
                // outgo icon and the view's existing text colour.
                switch (flag) {
                    case 0:
                        tv_money.setTextColor(context.getResources()
                                .getColor(R.color.outgo_money)
                        );
                        break;
                    case 1:
                        tv_money.setTextColor(context.getResources()
                                .getColor(R.color.income_money)
                        );
                        iconId = R.drawable.income_icon;
                        break;
                    case 2:
                        tv_money.setTextColor(context.getResources()
                                .getColor(R.color.transfer_money)
                        );
                        iconId = R.drawable.transfer_money_icon;
                        break;
                }

                tv_money.setText(((RecordItem) rItem).moneyText);
                icon.setBackgroundResource(iconId);
                final TextView tv_type = (TextView) vItem.findViewById(R.id.tv_type_listview);
                tv_type.setText(((RecordItem) rItem).typeName);

                final TextView tv_remark = (TextView) vItem.findViewById(R.id.tv_remark_listview);
                tv_remark.setText(((RecordItem) rItem).remark);

                final TextView dateText = (TextView) vItem.findViewById(R.id.tv_time_listview);
                dateText.setText(((RecordItem) rItem).dateText);
            }
        }

        return vItem;
    }

    @Override
    public final int getViewTypeCount() {
        // Two view types, matching the 0 and 1 returned by getItemViewType.
        return 2;
    }

}
