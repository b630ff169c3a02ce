/*
 * Outgo type picker with two views that replace each other inside one container. showFavorites
 * shows starred sub types plus up to ten most used unstarred ones, and showAllTypes shows an
 * expandable main/sub type tree with a search box; both radio buttons share checkedListener. Sub
 * type ids encode their main type as id / 10000, which the tree loading and the shortcut queries
 * both rely on. A chosen positive id is stored in itemId and reported to the host's
 * FragmentResultListener with the fragment's tag.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.lanrovan.AppFrame;
import com.lanrovan.UserProfile;
import com.lanrovan.data.SqlEntity;

public class ChooseOutgoTypeFragment extends ChooseItemBaseFragment {

    LinearLayout container;
    RadioButton generalButton, allButton;
    EditText searchBox;
    ExpandableListView expandableList;
    private ListView favoritesList;
    ListView searchResultList;
    LinearLayout searchLayout;

    /**
     * Group maps keyed "NAME", in the same order as subTypes; the tree adapter holds these very
     * lists, so loadTypes clears and refills them in place instead of replacing them.
     */
    List mainTypes = new ArrayList();
    /**
     * One child list per main type, each child a map with "NAME", "ID" and "star" as strings.
     */
    List<List<Map<String, String>>> subTypes = new ArrayList<>();

    /**
     * Sub type id passed in the intent, or else the first enabled sub type; it and its main type
     * stay listed even when disabled.
     */
    private long selectedId;

    CompoundButton.OnCheckedChangeListener checkedListener = new ChooseOutgoTypeCheckListener(this);

    static void chooseType(ChooseOutgoTypeFragment fragment, long typeId) {
        // Ids of 0 or less are ignored, so the listener is told only about a real sub type.
        if (typeId > 0L) {
            fragment.itemId = typeId;
            if (fragment.listener != null) {
                fragment.listener.onFragmentResult(fragment, fragment.getTag());
            }
        }
    }

    // Updates the star flag of the loaded sub type with the given id.
    static void updateStar(ChooseOutgoTypeFragment fragment, long typeId, boolean starred) {
        if (typeId > 0L && fragment.subTypes != null) {
            // Only the first map whose ID matches is updated; ID values must parse as longs.
            for (Object group : fragment.subTypes) {
                Iterator iterator = ((List) group).iterator();
                while (iterator.hasNext()) {
                    Map map = (Map) iterator.next();
                    if (typeId == Long.parseLong((String) map.get("ID"))) {
                        map.put("star", starred ? "1" : "0");
                        return;
                    }
                }
            }
        }
    }

    // Keeps the tree's star flag in step with a star toggled in the favourites list; headers are skipped.
    static void onItemChecked(ChooseOutgoTypeFragment fragment, int position, boolean checked) {
        Object row = fragment.favoritesList.getItemAtPosition(position);
        if (row != null)
            updateStar(fragment, Long.parseLong(((String[]) row)[0]), checked);
    }

    /**
     * Requires showFavorites to have run, since loadShortcuts redraws favoritesList.
     */
    static void reloadShortcuts(ChooseOutgoTypeFragment fragment, List starredList, List normalList) {
        fragment.loadShortcuts(starredList, normalList);
    }

    private void loadShortcuts(List starredList, List normalList) {
        if (starredList == null || normalList == null)
            return;

        // Starred list: enabled starred sub types whose main type is also enabled, matched by
        // a.id/10000 = b.id and sorted by pinyin.
        String sql = "select a.id, a.name, a.star from TBL_OUTGOSUBTYPEINFO a JOIN TBL_OUTGOMAINTYPEINFO b ON b.enable=1 AND a.id/10000=b.id "
                + "where a.enable = 1 and b.enable=1 and a.star = 1 "
                + "order by a.pinyin ASC";
        FavoriteListAdapter.fillList(sql, starredList);

        // Frequent list: unstarred enabled sub types used at least once, most used first, at most
        // 10 rows.
        sql = "select a.id, a.name, a.star from TBL_OUTGOSUBTYPEINFO a JOIN TBL_OUTGOMAINTYPEINFO b ON b.enable=1 AND a.id/10000=b.id "
                + "where a.enable = 1 and b.enable=1 and a.star = 0 and a.refcount > 0 order by a.refcount DESC, a.pinyin ASC limit 0, 10";
        FavoriteListAdapter.fillList(sql, normalList);
        // Redraws the rows so the adapter shows the refilled lists.
        favoritesList.invalidateViews();
    }

    final void showFavorites() {

        // The list view is made once and reused, while each call builds new lists and a new
        // adapter, so favourites are reloaded every time.
        if (favoritesList == null) {
            favoritesList = new ListView(this.getActivity());
            favoritesList.setDivider(new ColorDrawable(getResources().getColor(R.color.listDivider)));
            favoritesList.setDividerHeight(1);
        }

        ArrayList starredList = new ArrayList();
        ArrayList normalList = new ArrayList();

        // Must come after favoritesList is created, because loadShortcuts ends by invalidating it.
        loadShortcuts(starredList, normalList);

        // The two string ids head the starred and the frequent sections.
        favoritesList.setAdapter(new FavoriteListAdapter(
                this.getActivity(),
                "TBL_OUTGOSUBTYPEINFO",
                new int[] { R.string.myFavorites, R.string.myFrequences },
                starredList,
                normalList,
                new ChooseOutgoTypeSelectListener(this),
                new ChooseOutgoTypeDataListener(this)));

        favoritesList.setOnItemClickListener(new ChooseOutgoTypeItemClickListener(this));
        LinearLayout.LayoutParams listAreaParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        favoritesList.setLayoutParams(listAreaParams);

        // The container shows one view at a time, so the all-types layout is removed here.
        container.removeAllViews();
        container.addView(favoritesList);
    }

    final void loadTypes() {
        String sql;
        Cursor cursor = null;
        int stid;
        // Main type of the selected sub type, e.g. selectedId 30005 gives 3.
        long mtid = selectedId / 10000;

        mainTypes.clear();
        subTypes.clear();

        String order = "";
        long sort = UserProfile.getLongProperty("BasicSortStyle", 0L);
        if (sort == 0)
            order = " order by orderno ASC ";
        else
            order = " order by pinyin ASC ";

        // Enabled main types plus the selected sub type's main type, even if that one is disabled.
        sql = String.format("select * from TBL_OUTGOMAINTYPEINFO where enable = 1 or id = %d group by id", mtid);
        sql += order;
        try {
            cursor = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
            // With no main types it returns early, but the finally block still posts the refresh
            // task.
            if (cursor == null || !cursor.moveToFirst())
                return;

            int nameCol = cursor.getColumnIndexOrThrow("name");
            int idCol = cursor.getColumnIndexOrThrow("id");
            do {
                Map curGroupMap = new HashMap();
                mainTypes.add(curGroupMap);
                curGroupMap.put("NAME", cursor.getString(nameCol));

                stid = cursor.getInt(idCol);
                // Sub ids of main type stid fill [stid*10000, (stid+1)*10000), e.g. stid 3 gives
                // 30000 up to 39999.
                long left = stid * 10000;
                long right = (stid + 1) * 10000;
                String sql2 = String.format("select * from tbl_outgosubtypeinfo where id >= %d and id < %d and (enable = 1 or id = %d)",
                        left, right, selectedId);
                sql2 += order;

                List children = new ArrayList();
                Cursor cursor2 = null;
                try {
                    cursor2 = AppFrame.getInstance().getDatabase().rawQuery(sql2, null);
                    // A continue in a do-while jumps to the moveToNext condition, so an empty sub
                    // query moves on to the next main type.
                    if (cursor2 == null || !cursor2.moveToFirst())
                        continue;
                    for (int row = 0; row < cursor2.getCount(); row++) {
                        Map curChildMap = new HashMap();
                        children.add(curChildMap);
                        curChildMap.put("NAME", cursor2.getString(cursor2.getColumnIndexOrThrow("name")));
                        curChildMap.put("ID", cursor2.getString(cursor2.getColumnIndexOrThrow("id")));
                        curChildMap.put("star", cursor2.getString(cursor2.getColumnIndexOrThrow("star")));
                        cursor2.moveToNext();
                    }
                } finally {
                    // Runs for every main type, even when its sub query is empty, so group index i
                    // in mainTypes always matches subTypes.
                    subTypes.add(children);
                    if (cursor2 != null)
                        cursor2.close();
                }

            } while (cursor.moveToNext());
        } finally {
            if (cursor != null)
                cursor.close();
            // Posted to the UI thread in every case, including the early return, so the tree
            // redraws from the refilled lists.
            getActivity().runOnUiThread(new ChooseOutgoTypeRefreshTask(this));
        }
    }

    static void showAllTypes(ChooseOutgoTypeFragment fragment) {
        // searchLayout is null until the first call, so the layout, search box, clear button and
        // adapter are set up only once.
        boolean firstShow = fragment.searchLayout == null;
        if (firstShow) {
            fragment.searchLayout = (LinearLayout) ((LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.outgo_type_extendlist, null);
            fragment.expandableList = (ExpandableListView) fragment.searchLayout.findViewById(R.id.elOutgoTypes);
            fragment.searchBox = (EditText) fragment.searchLayout.findViewById(R.id.etSearch);
            fragment.searchBox.addTextChangedListener(new ChooseOutgoTypeSearchWatcher(fragment));
            ((ImageButton) fragment.searchLayout.findViewById(R.id.btnClear))
                    .setOnClickListener(new ChooseOutgoTypeClearListener(fragment));
        } else {
            // Later calls only redraw the tree; the types are not reloaded.
            fragment.expandableList.invalidateViews();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        fragment.searchLayout.setLayoutParams(params);
        fragment.container.removeAllViews();
        fragment.container.addView(fragment.searchLayout);
        // The adapter is built over the shared mainTypes and subTypes lists before loadTypes fills
        // them.
        if (firstShow) {
            fragment.expandableList.setAdapter(new OutgoTypeListAdapter(fragment, fragment.getActivity(),
                    fragment.mainTypes, new String[] { "NAME" }, new int[] { R.id.listitem1 },
                    fragment.subTypes, new String[] { "NAME" }, new int[] { R.id.listitem1 }));
            fragment.expandableList.setOnChildClickListener(new OutgoTypeChildClickListener(fragment));
            fragment.loadTypes();
        }
    }

    // Shows the search results while the search box has text, otherwise the full type tree.
    static void updateSearch(ChooseOutgoTypeFragment fragment) {
        if (fragment.searchBox.getText().length() == 0) {
            if (fragment.searchResultList != null) {
                fragment.searchResultList.setVisibility(View.GONE);
            }
            fragment.expandableList.setVisibility(View.VISIBLE);
        } else {
            fragment.expandableList.setVisibility(View.GONE);
            // Each change to a non-empty text runs a new query, registered under "search"; the
            // results list is looked up and given an adapter on first use, and later the adapter
            // just swaps in the new cursor.
            Cursor cursor = TabUtils.queryOutgoSubTypes(fragment.searchBox.getText().toString());
            fragment.manageCursor("search", cursor);
            if (fragment.searchResultList == null) {
                fragment.searchResultList = (ListView) fragment.searchLayout.findViewById(R.id.searchlist);
                fragment.searchResultList.setAdapter(new SimpleCursorAdapter(fragment.getActivity(),
                        R.layout.list_item_1_small, cursor, new String[] { "_name" }, new int[] { R.id.listitem1 }));
                fragment.searchResultList.setOnItemClickListener(new ChooseOutgoTypeCursorClickListener(fragment));
            } else {
                ((SimpleCursorAdapter) fragment.searchResultList.getAdapter()).changeCursor(cursor);
            }
            fragment.searchResultList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.outgo_type_fragment, container, false);
        
        // The default applies when the intent has no Outgo_Sel_Id extra.
        selectedId = getActivity().getIntent().getLongExtra("Outgo_Sel_Id", SqlEntity.findFirstEnabledSubTypeId());

        // this.container is the field; the parameter of the same name is the parent view group.
        this.container = (LinearLayout) view.findViewById(R.id.baselayout);
        generalButton = (RadioButton) view.findViewById(R.id.btnGeneral);
        allButton = (RadioButton) view.findViewById(R.id.btnAll);

        generalButton.setOnCheckedChangeListener(checkedListener);
        allButton.setOnCheckedChangeListener(checkedListener);

        // The favourites list is the initial content of the container.
        showFavorites();

        return view;
    }


    @Override
    public void onDestroyView() {
        // The keyboard is hidden before the base class tears the view down.
        TabUtils.hideKeyboard(this.getActivity(), searchBox);
        super.onDestroyView();
    }

}
