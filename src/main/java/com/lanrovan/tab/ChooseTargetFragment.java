/*
 * Lists enabled rows of TBL_TRADETARGET with a search box above them. onCreateView builds the full
 * list, which stays visible while the box is empty. Once text is entered, refreshSearchList swaps
 * in a second list filled from a filtered query. Each query's cursor is passed to manageCursor
 * under the key "all" or "search". refreshSearchList reads the views, so onCreateView must have
 * run first. The text watcher, the clear and add buttons and both item-click handlers are separate
 * listener classes that are given this fragment.
 */
package com.lanrovan.tab;

import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class ChooseTargetFragment extends ChooseItemBaseFragment {

	EditText searchEditText;
	ListView allListView, searchListView;

	/**
	 * Empty by default; newInstance overwrites it with its argument, which getLabel returns and
	 * onCreateView puts into the search box.
	 */
	String searchText = "";
	
	public static ChooseTargetFragment newInstance(String searchText) {
		ChooseTargetFragment targetFragment = new ChooseTargetFragment();
		targetFragment.searchText = searchText;
		return targetFragment;
	}

	// Shows the full list while the search text is empty, otherwise the matching targets
	static void refreshSearchList(ChooseTargetFragment targetFragment) {
		if (targetFragment.searchEditText.getText().length() == 0) {
			// searchListView is only assigned near the end of onCreateView, so it can still be
			// null when this branch runs.
			if (targetFragment.searchListView != null) {
				targetFragment.searchListView.setVisibility(View.GONE);
			}
			targetFragment.allListView.setVisibility(View.VISIBLE);
		} else {
			targetFragment.allListView.setVisibility(View.GONE);
			targetFragment.searchListView.setVisibility(View.VISIBLE);
			Cursor cursor = TabUtils.queryEnabledItems(targetFragment.searchEditText.getText().toString(),
					"TBL_TRADETARGET");
			targetFragment.manageCursor("search", cursor);
			// The first search creates the adapter with the compact row layout. Later searches
			// reuse it through changeCursor, which closes the adapter's previous cursor.
			if (targetFragment.searchListView.getAdapter() == null) {
				targetFragment.searchListView.setAdapter(new SimpleCursorAdapter(targetFragment.getActivity(),
						R.layout.list_item_1_small, cursor, new String[] { "_name" },
						new int[] { R.id.listitem1 }));
			} else {
				((SimpleCursorAdapter) targetFragment.searchListView.getAdapter()).changeCursor(cursor);
				targetFragment.searchListView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public final String getLabel() {
		return searchText;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.target_fragment, container,
				false);
		searchEditText = (EditText) layout.findViewById(R.id.etSearch);
		// Caps the search text at 20 characters.
		searchEditText.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(20)
		});
		// Set before the watcher is attached, so this initial text does not trigger a refresh.
		searchEditText.setText(searchText);
		searchEditText.addTextChangedListener(new TargetSearchWatcher(this));
		((ImageButton) layout.findViewById(R.id.btnClear)).setOnClickListener(new ClearTextListener(this));
		((ImageButton) layout.findViewById(R.id.btnAdd)).setOnClickListener(new AddTargetClickListener(this));
		

		allListView = (ListView) layout.findViewById(R.id.listView);
		// The full list is loaded once with a null filter and is not requeried while searching.
		Cursor cursor = TabUtils.queryEnabledItems(null, "TBL_TRADETARGET");
		manageCursor("all", cursor);
		final ListAdapter adapter = new SimpleCursorAdapter(getActivity(),
				R.layout.list_item_1, cursor, new String[] { "_name" },
				new int[] { R.id.listitem1 });
		allListView.setAdapter(adapter);
		allListView.setOnItemClickListener(new TargetListItemClickListener(this));

		searchListView = (ListView) layout.findViewById(R.id.searchlistView);
		searchListView.setOnItemClickListener(new TargetSearchItemClickListener(this));
		
		return layout;
	}
	
	@Override
	public void onDestroyView() {
		// Hides the keyboard while searchEditText still belongs to a live view, before the base
		// class tears the view down.
		TabUtils.hideKeyboard(getActivity(), searchEditText);
		super.onDestroyView();
	}


}
