/*
 * Activity listing the version entries passed in the starting intent under VERSION_LIST. It shows
 * an empty-state text instead when there are none, and wires the return button to
 * VersionListCloseListener.
 */
package com.lanrovan.tab;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class VersionList extends LanrovanFlurryStatistic {

    private ListView listView;
    private TextView emptyText;
    private ListAdapter adapter;
    ArrayList versionList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, so the title bar is removed
        // before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.version_list);

        // 取得新版特性
        versionList = getIntent().getParcelableArrayListExtra("VERSION_LIST");

        listView = (ListView) findViewById(R.id.IOList);
        emptyText = (TextView) findViewById(R.id.tv);

        // Only one of the list and the empty text stays visible, and the adapter is created only
        // when there are entries.
        if (versionList.size() <= 0) {
            listView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            adapter = new VersionListAdapter(this, versionList, getLayoutInflater());
            listView.setAdapter(adapter);
        }

        Button btnReturn = (Button) findViewById(R.id.btnReturn);
        btnReturn.setOnClickListener(new VersionListCloseListener(this));
    }

}
