package com.lanrovan.tab;

public class ChooseIncomeTypeFragment extends ChooseBaseTypeFragment {
    boolean useContext = false; 

    /**
     * With context, the rows come from buildAccountUnionQuery; the public constructor gives the
     * plain select query.
     */
    public static ChooseIncomeTypeFragment createWithContext() {
        ChooseIncomeTypeFragment f = new ChooseIncomeTypeFragment();
        f.useContext = true;
        return f;
    }

    @Override
    protected final String getQuery() {
        return useContext ? TabUtils.buildAccountUnionQuery(this.getActivity(), "TBL_INCOMEMAINTYPEINFO")
                : TabUtils.buildSelectQuery("TBL_INCOMEMAINTYPEINFO", true, -1, true);
    }

}
