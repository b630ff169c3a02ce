/*
 * Lists the rows of TBL_MEMBERINFO from buildSelectQuery in the shared base-type picker.
 */
package com.lanrovan.tab;

public class ChooseMemberFragment extends ChooseBaseTypeFragment {

    @Override
    protected final String getQuery() {
        return TabUtils.buildSelectQuery("TBL_MEMBERINFO", true, -1, true);
    }

}
