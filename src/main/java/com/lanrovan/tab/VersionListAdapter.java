package com.lanrovan.tab;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanrovan.data.VersionItem;

import java.util.ArrayList;

/**
 * Adapter that works with the list of available versions.
 */
public final class VersionListAdapter extends BaseAdapter {
	
	/** Items list. */
	ArrayList items = null;
	/**
	 * These hold the views of the last bound row, not of every row.
	 */
	TextView titleView;
	Button downloadButton;
	
	/** Layout inflater. */
	private LayoutInflater inflater = null;
	
	Activity activity;
	
	/**
	 * Initialize the adapter with an array list of items inside, and
	 * an inflater to initialize list items.
	 * @param list Array list of items.
	 * @param inflater Inflater to create list entries.
	 */
	public VersionListAdapter(Activity activity, ArrayList list, LayoutInflater inflater) {
		super();
		this.items = list;
		this.inflater = inflater;
		this.activity = activity;
	}
	
	/**
	 * Get the number of items in the list.
	 */
	@Override
    public final int getCount() {
		return (null != items) ? items.size() : 0;
	}

	/**
	 * Get item at specific index.
	 */
	@Override
    public final Object getItem(int position) {
		// Out-of-range upper positions return null; position must not be negative.
		return ((null != items) && (position < items.size())) 
			? items.get(position) : null;
	}

	/**
	 * Currently not supported.
	 */
	@Override
    public final long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	/**
	 * Inflate list item instances from xml, and initialize the UI
	 * components.
	 */
	@Override
    public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// New rows are inflated unattached; recycled views are reused.
			convertView = inflater.inflate(R.layout.list_item_version, parent, false);
		}
		VersionItem item = (VersionItem) this.getItem(position);
		if (null != item) {
			titleView = (TextView) convertView.findViewById(R.id.tv);
			if (null != titleView)
				titleView.setText(item.description);
			downloadButton = (Button) convertView.findViewById(R.id.bt);
			if (null != downloadButton) {
				// The row position is stored as the tag so the click listener can look the item
				// up.
				downloadButton.setTag(Integer.valueOf(position));
				downloadButton.setOnClickListener(new VersionDownloadClickListener(this));
			}
		}
		return convertView;
	}
}
