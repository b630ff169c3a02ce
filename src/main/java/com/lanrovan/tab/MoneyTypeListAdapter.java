package com.lanrovan.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrovan.UserInfo;
import com.lanrovan.data.SqlEntity;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Shows one row per Hashtable in items. Amounts get the currency sign (the money type's flag) in
 * front when multiCurrency is on.
 */
public class MoneyTypeListAdapter extends BaseAdapter {
    
    public MoneyTypeListAdapter(Context context, ArrayList items, int mid, int layoutId) {

        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        
        // Field initializers have already run here, so moneyTypeId is 0 and the first positive mid
        // always triggers a lookup.
        setMoneyType(mid);
        
        if (this.context != null) {
        	// With a null context the inflater stays null, and getView fails if it has to inflate.
        	inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }
    
    /**
     * Makes every row report itself as disabled through isEnabled, so rows cannot be clicked.
     */
    public final void disable() {
		enabled = false;
	}
	
	public final void setMoneyType(int mid) {
		// Values of zero or below, and a repeat of the current money type, skip the database query
		// and keep moneyFlag.
		if (mid > 0 && moneyTypeId != mid) {
			moneyTypeId = mid;
			moneyFlag = SqlEntity.queryStringById("TBL_MONEYTYPE", "flag", moneyTypeId);
		}
	}
	
    @Override
    public int getCount() {
        return ((items != null) ? items.size() : 0);
    }
    
    @Override
    public Object getItem(int position) {
        // Returns the position, not the row data. Callers must read items themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public boolean isEnabled(int position) {
    	return enabled;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each element must be a Hashtable<String, String>, or this cast throws
        // ClassCastException.
        Hashtable<String, String> data = (Hashtable<String, String>)items.get(position);
        if (data == null) {
            return null;
        }

        View view = convertView;
        if (view == null) {
            view = inflater.inflate(layoutId, parent, false);
        }
        
    	TextView b1 = (TextView) view.findViewById(R.id.listitem1);
    	b1.setText(data.get("TAG_LABLE"));
    	TextView b2 = (TextView) view.findViewById(R.id.listitem2);
    	// moneyFlag is prefixed only in multi-currency mode. Otherwise the row shows only
    	// TAG_FIRST.
    	b2.setText((UserInfo.multiCurrency ? "" + moneyFlag : "") + data.get("TAG_FIRST"));
    	return view;
    }

    protected ArrayList items;
    private int moneyTypeId = 0;
    protected String moneyFlag = "";
    protected boolean enabled = true;
    
    protected LayoutInflater inflater;
    protected Context context;
    private int layoutId;
}
