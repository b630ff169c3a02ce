/*
 * List adapter for the database settings screen. It binds the first mapped column's text into its
 * view. It also tags each row's delete button with the row _id and gives the button a
 * DataBaseDeleteClickListener, which parses the tag back on click.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

final class DataBaseListAdapter
	extends SimpleCursorAdapter
{

	public DataBaseListAdapter(SettingDataBaseFragment fragment1, Context context, Cursor cursor, String[] from, int[] to) {
		super(context, R.layout.list_item_editable, cursor, from, to);
		this.fragment = fragment1;
		// bindView uses only index 0 of these arrays, so the first pair must name the display
		// column and its view.
		this.columnIds = to;
		this.columnNames = from;
	}
	
	final SettingDataBaseFragment fragment;    
	private String[] columnNames;
	protected int[] columnIds;
	
	  
	public void bindView(View view, Context context, Cursor cursor) {
		View textView = view.findViewById(columnIds[0]);
		if (textView != null) {
			String value = cursor.getString(cursor.getColumnIndexOrThrow(columnNames[0]));
			if (value == null) {
				value = "";
			}
			setViewText((TextView)textView, value);
		}
		Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
		// btnDelete is not null-checked, so the row layout must contain it. A new listener is
		// attached on every bind, including recycled rows.
		btnDelete.setTag(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
		btnDelete.setOnClickListener(new DataBaseDeleteClickListener(this) );
		
		
	}
	
}
