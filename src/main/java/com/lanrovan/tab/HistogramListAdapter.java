/*
 * Fills a histogram row with a label, the TAG_FIRST and TAG_SECOND amounts, and their difference.
 * It relies on the base adapter's items, inflater and moneyFlag.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovan.UserInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public final class HistogramListAdapter extends MoneyTypeListAdapter {

	public HistogramListAdapter(Context context, ArrayList items, int mid) {
		super(context, items, mid, R.layout.list_item_histogram2);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each item is a Hashtable of strings; a null row makes getView return null.
		Hashtable<String, String> data = (Hashtable<String, String>)items.get(position);
		if (data == null) {
			return null;
		}

		LinearLayout view;
		if (convertView == null) {
			view = (LinearLayout)inflater.inflate(R.layout.list_item_histogram2, parent, false);
		} else {
			view = (LinearLayout)convertView;
		}
		
    	TextView b1 = (TextView) view.findViewById(R.id.listitem1);
    	b1.setText(data.get("TAG_LABLE"));
    	
    	String first = data.get("TAG_FIRST");
    	TextView b2 = (TextView) view.findViewById(R.id.listitem2);
    	// The currency flag goes in front only in multi-currency mode; first and second are shown
    	// exactly as stored.
    	b2.setText((UserInfo.multiCurrency ? "" + moneyFlag : "") + first);
    	
    	String second = data.get("TAG_SECOND");
    	TextView b3 = (TextView) view.findViewById(R.id.listitem3);
    	b3.setText((UserInfo.multiCurrency ? "" + moneyFlag : "") + second);
    	
    	TextView b4 = (TextView) view.findViewById(R.id.listitem4);
    	// Both strings must parse as numbers, or Double.parseDouble throws. For example, "120.50"
    	// and "80" give 40.5, which formatMoney then formats, unlike the raw first and second
    	// values.
    	double diff = Double.parseDouble(first) - Double.parseDouble(second);
    	b4.setText((UserInfo.multiCurrency ? "" + moneyFlag : "") + TabUtils.formatMoney(diff));

    	return view;
	}
}
