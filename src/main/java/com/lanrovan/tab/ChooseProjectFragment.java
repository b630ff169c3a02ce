package com.lanrovan.tab;

public class ChooseProjectFragment extends ChooseBaseTypeFragment {
    boolean includeAll = false; 

    public static ChooseProjectFragment createWithIncludeAll() {
        ChooseProjectFragment f = new ChooseProjectFragment();
        f.includeAll = true;
        return f;
    }

    @Override
    protected final String getQuery() {
        // With includeAll, the rows come from buildIncludeAllQuery; the public constructor gives
        // the plain select query.
        return includeAll ? TabUtils.buildIncludeAllQuery(this.getActivity(), "TBL_PROJECTINFO")
                : TabUtils.buildSelectQuery("TBL_PROJECTINFO", true, -1, true);
    }

}
