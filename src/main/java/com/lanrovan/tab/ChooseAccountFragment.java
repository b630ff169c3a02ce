/*
 * List fragment that shows accounts from the local database to choose or view. onCreateView builds
 * the SQL from AccountSqlHelper using accountType and singleSelect, runs it, registers the cursor
 * under "acc" through manageCursor and binds it to ChooseAccountAdapter. onActivityCreated then
 * attaches the item click listener and a one-pixel divider.
 */
package com.lanrovan.tab;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrovan.AppFrame;
import com.lanrovan.UserInfo;

/**
 * 选择或查看账户视图
 *
 */

public class ChooseAccountFragment extends ChooseItemBaseListFragment {
    boolean singleSelect = false;
    int accountType = -1;

    /**
     * Only this factory turns on single selection and sets the type; a fragment made with the
     * plain constructor keeps false and -1.
     */
    public static ChooseAccountFragment newInstance(int type) {
        ChooseAccountFragment c = new ChooseAccountFragment();
        c.singleSelect = true;
        c.accountType = type;
        return c;
    }

    private AdapterView.OnItemClickListener itemClickListener = new ChooseAccountItemClickListener(this);

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView lv = getListView();
        lv.setOnItemClickListener(itemClickListener);
        // Resources.getColor(int) is deprecated, which is why the warning is suppressed.
        lv.setDivider(new ColorDrawable(getActivity().getResources().getColor(R.color.listDivider)));
        lv.setDividerHeight(1);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The adapter is told a local password is needed only outside debug mode and when the
        // user's settings require it.
        boolean needPw = !MyApp.debugMode && UserInfo.getInstance().isNeedLocalPassword();

        String sql = AccountSqlHelper.buildAccountQuery(getActivity(), accountType, singleSelect);
        Cursor c = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
        manageCursor("acc", c);

        setListAdapter(new ChooseAccountAdapter(this, getActivity().getApplicationContext(), c, inflater, needPw));
        return v;
    }
}
