package com.lanrovan.tab;

public class ChooseOutgoMainTypeFragment extends ChooseBaseTypeFragment {
    boolean includeAll = false; 

    public static ChooseOutgoMainTypeFragment createWithIncludeAll() {
        ChooseOutgoMainTypeFragment f = new ChooseOutgoMainTypeFragment();
        f.includeAll = true;
        return f;
    }

    @Override
    protected final String getQuery() {
        // With includeAll, the rows come from buildIncludeAllQuery; the public constructor gives
        // the plain select query.
        return includeAll ? TabUtils.buildIncludeAllQuery(this.getActivity(), "TBL_OUTGOMAINTYPEINFO")
                : TabUtils.buildSelectQuery("TBL_OUTGOMAINTYPEINFO", true, -1, true);
    }

}
