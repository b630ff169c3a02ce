/*
 * Base list fragment for pickers that holds the selected id and, when the host activity implements
 * FragmentResultListener, that activity as result listener. A ManagedCursorList tracks the
 * subclasses' cursors over the view's life: it requeries them on each resume after the first and
 * releases them in onDestroyView.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.app.ListFragment;
import android.database.Cursor;
import android.util.Log;

public class ChooseItemBaseListFragment extends ListFragment implements SelectableItem {
    protected FragmentResultListener listener;
    /**
     * Runtime class name, so logs and the cursor list carry the subclass's name; it is declared
     * above cursorManager, so it is already set when that field's initializer runs.
     */
    String className = this.getClass().getName();
    long itemId = 0;
    
    final void manageCursor(String cursorName, Cursor cursor) {
        if (cursorName == null || cursor == null) 
            Log.e(className, "Failed to startManageCursor (key = " + cursorName + ", cursor = " + cursor);
        else 
            cursorManager.startManagingCursor(cursorName, cursor);
    }
    
    @Override
    public final long getSelectedId() {
        return itemId;
    }

    @Override
    public String getLabel() {
        return null;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        if (FragmentResultListener.class.isInstance(activity)) {
            listener = (FragmentResultListener) activity;
        }
    }    

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(className, "onDestroyView");
        cursorManager.stopManagingCursors();
    }

    private boolean firstResume = true;

    // Managed cursors are requeried on every resume except the first one.
    @Override
    public void onResume() {
        if (!firstResume)
            cursorManager.requeryManagedCursors();
        else
            firstResume = false;
          
        super.onResume();
    }

    private ManagedCursorList cursorManager = new ManagedCursorList(className);
}
