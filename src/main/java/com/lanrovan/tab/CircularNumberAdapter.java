/*
 * Shows a repeating run of numbers in a scrolling list, so a picker can appear to wrap around.
 * getItemId turns a list index into a value in 0..range-1 with wrapIndex, getItem adds base and
 * suffix to make the label, and getView puts that label in a row.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class CircularNumberAdapter extends BaseAdapter {

	Context context = null;
	LayoutInflater inflater = null;
	long start = 0;
	long offset = 0;
	long range = 0;
	long count = 0;
	long base = 0;
	String suffix = "";	
	
	public CircularNumberAdapter(Context context, LayoutInflater inflater, 
			long start, long offset, long range, long count, String suffix, long base) {
		super();
		this.context = context;
		this.inflater = inflater;
		this.start = start;
		this.offset = offset;
		this.range = range;
		this.count = count;
		this.suffix = suffix;
		this.base = base;
	}
	
	/**
	 * Maps index-shifted positions onto 0..range-1, and range must be non-zero. For example, with
	 * start 5, add -10 and range 31, the result is -5, which is negative, so (-5 + 31) % 31 = 26.
	 */
	protected final long wrapIndex(long from, int add) {
		long result = (from + add % range);
		return ((0 <= result) ? (result % range) : (result + range) % range);
	}	
	@Override
	public int getCount() {
		return (int) this.count;
	}

	@Override
	public Object getItem(int index) {
		// For example, an id of 26 with base 1 and suffix "d" gives "27d".
		return String.format("%d%s", this.getItemId(index) + base, suffix);
	}

	@Override
	public long getItemId(int index) {
		// Index -1 maps to id -1. CircleScrollListener treats that id as an unusable row.
		return (-1 == index) ? -1 : this.wrapIndex(this.start, (int) (index - this.offset));
	}

	@Override
	public View getView(int index, View convertView, 
			ViewGroup viewGroup) {
		if (null == convertView)
			convertView = inflater.inflate(R.layout.list_item_date_picker, null);
		final TextView textView = (TextView) convertView.findViewById(R.id.listitem1);
		textView.setText((String) this.getItem(index));
		return convertView;
	}

}
