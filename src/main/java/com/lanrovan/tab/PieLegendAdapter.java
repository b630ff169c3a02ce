/*
 * Supplies legend rows for a Pie chart, with one row per entry of pie.data. Each row shows a color
 * swatch, the slice label and the slice's share of pie.total as a percentage. Items are identified
 * only by position. After disable() is called, every row reports itself as not enabled.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Hashtable;

public final class PieLegendAdapter
    extends BaseAdapter
{
	
	protected boolean enabled = true;
	private Context context;
	private int itemLayoutId;
	private Pie pie;
	private LayoutInflater inflater;
	
	public PieLegendAdapter(Context ctx, Pie p, int layoutId){
		
		this.context = ctx;
		this.pie = p;
	
		this.itemLayoutId = layoutId;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * No method here sets enabled back to true.
	 */
	public final void disable()
    {
        this.enabled = false;

    }
    public final boolean areAllItemsEnabled()
    {
        return this.enabled;
    }
    public final int getCount()
    {
        return this.pie.data.size();
    }
    public final Object getItem(int position)
    {
        return Integer.valueOf(position);
    }
    public final long getItemId(int position)
    {
        return position;
    }
    public final View getView(int position, View convertView, ViewGroup parent){
    	  		
    	// Each data entry is a string map: the label is stored under TAG_LABLE and the slice value
    	// under TAG_FIRST, as a decimal string.
    	Hashtable<String,String> slice = (Hashtable<String,String>) this.pie.data.get(position);
    		
		if (slice == null)
		{
		  return null;
		}
      	
    		// A recycled row is reused, and a new one is inflated only when none is passed in.
    		// Swatch colors cycle through Pie.colorIds by position modulo its length.
    		convertView = (convertView != null) ? convertView : this.inflater.inflate(this.itemLayoutId, parent, false);
    		 		
    		((ImageView)convertView.findViewById(R.id.listitem1)).setBackgroundColor(this.context.getResources().getColor(Pie.colorIds[position % Pie.colorIds.length]));
    		((TextView)convertView.findViewById(R.id.listitem2)).setText(slice.get("TAG_LABLE"));
    		TextView percentText = (TextView)convertView.findViewById(R.id.listitem3);
    		
    		// A zero total shows 0.00% instead of dividing by zero.
    		if( this.pie.total == 0.0){
    			percentText.setText("0.00%");
    		}
    		else{
	    		
    			// Example: a value of 25 with a total of 200 gives 25*100/200 = 12.5, which
    			// formatMoney formats before the percent sign is added.
    			double percentage = Double.parseDouble(slice.get("TAG_FIRST"))*100/pie.total;	    		
	    		percentText.setText(TabUtils.formatMoney(percentage) + "%");
    		}
    		
	  return convertView; 
    }
    public final boolean isEnabled(int position)
    {
        return this.enabled;
    }
}
