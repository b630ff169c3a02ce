package com.lanrovan.tab;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list of itemCount rows cycling over pageSize values. It starts in the middle so it can scroll
 * either way.
 */
public class LanrovanBaseCircleItemPickerController extends LinearLayout{

	protected Activity activity;
    /** The list-view displays the numbers */
    protected ListView listView = null ;
    /** The amount of visible items. */
    protected int visibleCount = 5 ;
    /** The height in pixels of a single cell */
    protected int rowHeight = 50 ;
    /** The scrolling number of rows. Super-big in order to make it "infinite" */
    protected int itemCount = 5000 ;
    /** The id handed to the listener when an item is selected */
    protected long itemId ;
    /**  The number of distinct values in the list */
    protected int pageSize = 12;
    /** A simple context */
    protected Context context = null ;
    /** Remember where the user left the list-view scroll so that we can center the center item */
    protected int selectedPosition = -1 ;
   
    /** When set, the selection is computed from the scroll position */
    protected boolean usePosition = false ;
    
    /** notified when an item is selected */
    protected ValueSelectionListener pickerListener = null ;

    
    public LanrovanBaseCircleItemPickerController(Context context1, AttributeSet attrs) {
        super(context1, attrs) ;
        LayoutInflater inflater = (LayoutInflater) context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
        inflater.inflate(R.layout.wacaiyearpicker, this, true) ;
        
        this.context = context1 ;
        
        listView = (ListView) findViewById(R.id.listView1) ;
        listView.setOnScrollListener(new CircleScrollListener(this) ) ;
        listView.setOnItemClickListener(new NoOpItemClickListener(this) ) ;
    }
    
    // so that subclasses can get (and cast) the adapter
    public final BaseAdapter getAdapter() {
        return (BaseAdapter) listView.getAdapter() ;
    }
    
    /**
     * The listener always receives the id given to setListener, which identifies this picker, not
     * the row at position.
     */
    public final void notifySelected(int position) {
        if (null != pickerListener) {
            pickerListener.onPickerChanged(itemId) ;
        }
    }    
    
    /** Sets the activity that hosts this controller
     *  @param anActivity - the hosting activity */
    public final void setActivity(Activity anActivity) { 
    	this.activity = anActivity ;
    }
    
    /** Sets the adapter of the list; without one a number adapter is created */
    public final void setItems(BaseAdapter adapter, int currentPage, int pageSize, String defaultText, long initialId) { 
    	// pageSize is stored in both branches. A supplied adapter makes currentPage, defaultText
    	// and initialId unused.
    	this.pageSize = pageSize ; 
    	if (null == adapter) {
	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
	        CircularNumberAdapter numAdapter = new CircularNumberAdapter(context, inflater, currentPage, itemCount/2, this.pageSize, itemCount, defaultText, initialId) ;
	    	listView.setAdapter( numAdapter ) ;
    	} else {
             listView.setAdapter(adapter) ;
    	}
        listView.invalidateViews() ; 
        // Centres the middle row. With 5000 rows and 5 visible, the selection is 2500 - 2 = 2498,
        // so rows 2498 to 2502 show and row 2500 is in the middle.
        listView.setSelection(itemCount/2 - (visibleCount -1) / 2) ;    	
    }
    
    /** set the listener for selecting a number */
    public final void setListener(ValueSelectionListener listener, long rowId) {
    	this.itemId = rowId ;
        this.pickerListener = listener ;
    }
    
    public final void refresh() {
        listView.invalidateViews() ;    	
    }

    /** Called by a parent, to know what item was selected */
    public final long getSelectedItemId() {
        long returnValue = -1 ;
    	// The scroll position is used when no row is remembered or when usePosition is set.
    	if (-1 == selectedPosition || usePosition) {
    		// The point (10, 25) hits the top visible row. Adding (5-1)/2 = 2 reaches the centre
    		// row.
    		int position = listView.pointToPosition(10, rowHeight/2) ;
    		position += (visibleCount-1) / 2 ;
    		returnValue = listView.getItemIdAtPosition(position) ;
    	} else {
    		returnValue =listView.getItemIdAtPosition(selectedPosition) ; 
    	}
    	return returnValue ;
    }
    
}
