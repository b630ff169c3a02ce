/*
 * Expandable list adapter for outgo types. Group rows come from the cursor passed in, and each
 * group's children are queried from TBL_OUTGOSUBTYPEINFO when the list asks for them. Group rows
 * get delete, edit and add buttons and child rows get a delete button. Each button is tagged with
 * its row's _id string, and the click listeners parse that tag back into an id. Every child cursor
 * is handed to the fragment through manageCursor, keyed by its group id.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleCursorTreeAdapter;

import com.lanrovan.AppFrame;
import com.lanrovan.UserProfile;

final class OutgoTypeTreeAdapter
	extends SimpleCursorTreeAdapter
{

	public OutgoTypeTreeAdapter(SettingOutgoTypeFragment fragment, Context context, Cursor cursor, String[] groupFrom, int[] groupTo, 
			String[] childFrom, int[] childTo) {
		super(context,cursor,R.layout.expand_list_item_editable_parent,groupFrom,groupTo,
				R.layout.expand_list_item_editable_child,childFrom,childTo);
		
		this.fragment = fragment;
	}
	
	final SettingOutgoTypeFragment fragment; 
	
	
	@Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        super.bindChildView(view, context, cursor, isLastChild);
        // The button is null-checked, so a child layout without it still binds.
        Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
		if( btnDelete != null ){
	        btnDelete.setTag(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
	        btnDelete.setOnClickListener(new ChildDeleteClickListener(this));	        
		}
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
        super.bindGroupView(view, context, cursor, isExpanded);
        // The same group id string goes to all three group buttons.
        String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        
        Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
		if( btnDelete != null ){
	        btnDelete.setTag(id);
	        btnDelete.setOnClickListener(new GroupDeleteClickListener(this));	        
		}
		
		Button btnEdit = (Button) view.findViewById(R.id.btnEdit);
		if( btnEdit != null ){
			btnEdit.setTag(id);
			btnEdit.setOnClickListener(new GroupEditClickListener(this));
		}
		
		Button btnAdd = (Button) view.findViewById(R.id.btnAdd);
		if( btnAdd != null ){
			btnAdd.setTag(id);			
			btnAdd.setOnClickListener(new GroupAddClickListener(this));
		}	       
		
    }
	
	
    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        try {
            String groupId = groupCursor.getString(groupCursor.getColumnIndexOrThrow("_id"));

            	StringBuilder builder = new StringBuilder();
			
				builder.append("select id as _id, name as _name");
				builder.append(" from ");
				builder.append("TBL_OUTGOSUBTYPEINFO");		
				builder.append(" where enable = 1");
				// A subtype's group is found by integer division of its id by 10000: for example,
				// 30012 / 10000 = 3, so subtype 30012 belongs to group 3.
				builder.append(" AND id/10000 = ");
				builder.append(groupId);
				
				// BasicSortStyle 0, which is also the default when the property is unset, sorts by
				// orderno; any other value sorts by pinyin.
				if (UserProfile.getLongProperty("BasicSortStyle", 0L) == 0)
		        {
		            builder.append(" ORDER BY orderno ASC ");
		        } else
		        {
		        	builder.append(" ORDER BY pinyin ASC ");
		        }
			
            SQLiteDatabase db = AppFrame.getInstance().getDatabase();
            String query = builder.toString();
            Cursor c = db.rawQuery(query, null);
            // The cursor is registered with the fragment under its group id before it is returned.
            fragment.manageCursor(groupId, c);
            
            return c;
        }
        catch (Exception e) {
            // Any failure is logged and null is returned for this group's children.
            Log.e("SettingOutgoTypeFragment", "getChildrenCursor exception = " + e.getMessage());
        }
        return null;
    }

}
