/*
 * Money type picker that lists TBL_MONEYTYPE by orderno, optionally headed by an extra row.
 */
package com.lanrovan.tab;

public class ChooseMoneyTypeFragment extends ChooseBaseTypeFragment {
    boolean includeAll = false; 

    public static ChooseMoneyTypeFragment createWithIncludeAll(boolean includeAll) {
        ChooseMoneyTypeFragment f = new ChooseMoneyTypeFragment();
        f.includeAll = includeAll;
        return f;
    }

    @Override
    protected final String getQuery() {
        // The extra row (id -1, txtFullString text, orderno 0) is selected from TBL_ACCOUNTINFO,
        // and UNION drops duplicates, so it appears once if that table has rows and not at all if
        // it is empty.
        String sql = includeAll ?
                "select * from ( select -1 as id, -1 as _id, '"
                        + this.getActivity().getResources().getString(R.string.txtFullString)
                        + "' as name, 0 as orderno from TBL_ACCOUNTINFO UNION "
                        + "select id, id as _id, name, orderno from TBL_MONEYTYPE "
                        + " order by orderno ASC) "
                : new StringBuilder("select *, id as _id from ")
                        .append("TBL_MONEYTYPE")
                        .append(" order by orderno ASC ").toString();

        return sql;
    }

}
