/*
 * Two-row adapter for income and outgo. Each row shows a colour swatch, a label and that side's
 * percentage of the combined total. The constructor sums the totals once from each item's
 * TAG_FIRST (income) and TAG_SECOND (outgo), and getView only reads those totals.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

public final class PieChartAdapter extends MoneyTypeListAdapter {

	@Override
	public final int getCount() {
		// Always two rows, whatever the size of items.
		return 2;
	}
	
	@SuppressWarnings("unchecked")
	public PieChartAdapter(Context context, ArrayList items) {
		// Passes money type 1 to the base class. The totals start at 0 once super returns, before
		// the loop below.
		super(context, items, 1, R.layout.list_item_pie);
		
		if (items != null) {
			int length = items.size();
			for (int i = 0; i < length; i++) {
				Hashtable<String, String> data = (Hashtable<String, String>)items.get(i);
				// Every item must be a non-null row whose TAG_FIRST and TAG_SECOND parse as
				// numbers; otherwise the constructor throws.
				double income = Double.parseDouble(data.get("TAG_FIRST"));
				incomeTotal += income;
				double outgo = Double.parseDouble(data.get("TAG_SECOND"));
				outgoTotal += outgo;
			}
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout view;
		if (convertView == null) {
			view = (LinearLayout)inflater.inflate(R.layout.list_item_pie, parent, false);
		} else {
			view = (LinearLayout)convertView;
		}
		
    	ImageView b1 = (ImageView) view.findViewById(R.id.listitem1);
    	b1.setBackgroundColor(context.getResources().getColor(position == 0 ? R.color.histogram_up : R.color.histogram_down));
    	
    	TextView b2 = (TextView) view.findViewById(R.id.listitem2);
    	b2.setText(position == 0 ? R.string.txtIncomeString : R.string.txtOutgoString);
    	
    	TextView b3 = (TextView) view.findViewById(R.id.listitem3);
    	double total = outgoTotal + incomeTotal;
    	// A zero total shows 0.00% on both rows instead of dividing by zero.
    	if (total == 0) {
        	b3.setText("0.00%");
    	} else {
        	// Example: income 300 and outgo 100 give a total of 400, so row 0 gets 75 and row 1
        	// gets 25, each passed to formatMoney and followed by "%".
        	double ratio = (position == 0 ? incomeTotal : outgoTotal) * 100 / total;
        	b3.setText(TabUtils.formatMoney(ratio) + "%");
    	}

    	return view;
	}

	double outgoTotal = 0;
	double incomeTotal = 0;
}
