package com.lanrovan.tab;

public class ChooseOutgoMainTypeFragment extends ChooseBaseTypeFragment {
    boolean useContext = false; 

    public static ChooseOutgoMainTypeFragment createWithContext() {
        ChooseOutgoMainTypeFragment f = new ChooseOutgoMainTypeFragment();
        f.useContext = true;
        return f;
    }

    @Override
    protected final String getQuery() {
        // With context, the rows come from buildAccountUnionQuery; the public constructor gives
        // the plain select query.
        return useContext ? TabUtils.buildAccountUnionQuery(this.getActivity(), "TBL_OUTGOMAINTYPEINFO")
                : TabUtils.buildSelectQuery("TBL_OUTGOMAINTYPEINFO", true, -1, true);
    }

}
