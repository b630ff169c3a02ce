package com.lanrovan.tab;

public class ChooseIncomeTypeFragment extends ChooseBaseTypeFragment {
    boolean includeAll = false; 

    /**
     * With includeAll, the rows come from buildIncludeAllQuery; the public constructor gives the
     * plain select query.
     */
    public static ChooseIncomeTypeFragment createWithIncludeAll() {
        ChooseIncomeTypeFragment f = new ChooseIncomeTypeFragment();
        f.includeAll = true;
        return f;
    }

    @Override
    protected final String getQuery() {
        return includeAll ? TabUtils.buildIncludeAllQuery(this.getActivity(), "TBL_INCOMEMAINTYPEINFO")
                : TabUtils.buildSelectQuery("TBL_INCOMEMAINTYPEINFO", true, -1, true);
    }

}
