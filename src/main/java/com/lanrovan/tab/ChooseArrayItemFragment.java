package com.lanrovan.tab;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

public class ChooseArrayItemFragment extends ChooseItemBaseListFragment {
    private AdapterView.OnItemClickListener itemClickListener = new ChooseArrayItemClickListener(this);
    private String[] items; 

    /**
     * The array is kept in the arguments, so a fragment the system re-creates through the public
     * constructor lists it again.
     */
    public static ChooseArrayItemFragment newInstance(final String[] items)
    {
        ChooseArrayItemFragment fragment = new ChooseArrayItemFragment();
        Bundle args = new Bundle();
        args.putStringArray("items", items);
        fragment.setArguments(args);
        return fragment;
    }
    
    public ChooseArrayItemFragment()
    {
    }
    
    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);

        ListView lv = getListView();
        lv.setOnItemClickListener(itemClickListener);
        lv.setDivider(new ColorDrawable(getActivity().getResources().getColor(R.color.listDivider)));
        lv.setDividerHeight(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        
        // The adapter is rebuilt from the arguments' items array each time the view is created.
        items = getArguments().getStringArray("items");
        setListAdapter(new ChooseArrayItemAdapter(this, getActivity(), items));
        
        return layout;
    }

}
