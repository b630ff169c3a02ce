package com.lanrovan.tab;

import android.app.Fragment;
import android.database.Cursor;
import android.util.Log;

//base fragment used to keep track of database cursors, and to run queries for them
public abstract class LanrovanFragment extends Fragment {
	/**listener for fragment results*/
	protected FragmentResultListener host;
	/**used for debugging, to determine the subclass of this object*/
	String tag = getClass().getName();
	/**skips the requery on the first resume*/
	private boolean firstResume = true;
	/**a collection for keeping track of any important database cursors*/
	private ManagedCursorList cursorManager = new ManagedCursorList(tag);

	protected LanrovanFragment() {}

	//runs the query of this fragment
	public abstract void runQuery();

	//request a cursor to be managed
	final void manageCursor(String key, Cursor cursor) {
		// A null key or cursor is logged and not managed.
		if (key != null && cursor != null) {
			cursorManager.startManagingCursor(key, cursor);
		} else {
			Log.e(tag, "Failed to startManageCursor (key = " + key + ", cursor = " + cursor);
		}
	}

	//called when the view of the fragment is destroyed, stops managing the cursors
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(tag, "onDestroyView");
		// All managed cursors are released together with the view.
		cursorManager.stopManagingCursors();
	}

	// called when the fragment is resumed, requeries any database cursors after the first time
	@Override
	public void onResume() {
		// The first resume is skipped, and each later one requeries. This runs before
		// super.onResume.
		if (firstResume) {
			firstResume = false;
		} else {
			cursorManager.requeryManagedCursors();
		}
		super.onResume();
	}
}
