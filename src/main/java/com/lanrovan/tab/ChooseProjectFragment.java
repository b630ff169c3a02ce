package com.lanrovan.tab;

public class ChooseProjectFragment extends ChooseBaseTypeFragment {
    boolean useContext = false; 

    public static ChooseProjectFragment createWithContext() {
        ChooseProjectFragment f = new ChooseProjectFragment();
        f.useContext = true;
        return f;
    }

    @Override
    protected final String getQuery() {
        // With context, the rows come from buildAccountUnionQuery; the public constructor gives
        // the plain select query.
        return useContext ? TabUtils.buildAccountUnionQuery(this.getActivity(), "TBL_PROJECTINFO")
                : TabUtils.buildSelectQuery("TBL_PROJECTINFO", true, -1, true);
    }

}
