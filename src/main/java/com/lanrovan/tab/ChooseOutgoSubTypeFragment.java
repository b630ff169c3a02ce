/*
 * Outgo sub type picker whose query lists enabled rows of TBL_OUTGOSUBTYPEINFO for one main type,
 * sorted by orderno or by pinyin according to the BasicSortStyle preference, optionally headed by
 * an extra row with id -1 and the txtFullString text.
 */
package com.lanrovan.tab;

import com.lanrovan.UserProfile;

public class ChooseOutgoSubTypeFragment extends ChooseBaseTypeFragment {
    private int mainTypeId = -1;
    boolean showAll = false; 

    public static ChooseOutgoSubTypeFragment createForMainType(int mainTypeId) {
        ChooseOutgoSubTypeFragment f = new ChooseOutgoSubTypeFragment();
        f.mainTypeId = mainTypeId;
        // Fragments made by this factory always get the extra row.
        f.showAll = true;
        return f;
    }

    @Override
    protected final String getQuery() {
        StringBuilder sb = new StringBuilder(500);
        // The extra row is unioned in and the whole union is wrapped in an outer select; the
        // closing parenthesis is added under the same condition further down.
        if (-1 == mainTypeId || showAll) {
            sb.append("select * from ( select -1 as id, -1 as _id, '")
                    .append(this.getActivity().getResources().getString(R.string.txtFullString))
                    .append("' as name, 1 as enable, 0 as orderno, '0' as pinyin from TBL_ACCOUNTINFO UNION ");
        }

        sb.append("select id, id as _id, name, enable, orderno, pinyin from ")
                .append("TBL_OUTGOSUBTYPEINFO")
                .append(" where enable = 1 ");
        // Sub type ids carry their main type id as id / 10000.
        if (-1 != mainTypeId) {
            // Example: mainTypeId 3 keeps ids 30000 to 39999, since integer division gives 3 for
            // each of them.
            sb.append(" and id / 10000 = ").append(mainTypeId);
        } else {
            sb.append(" and id = 0 ");
        }

        long sort = UserProfile.getLongProperty("BasicSortStyle", 0L);
        if (sort == 0)
            sb.append(" order by orderno ASC ");
        else
            sb.append(" order by pinyin ASC ");

        if (-1 == mainTypeId || showAll) {
            sb.append(")");
        }

        return sb.toString();

    }

}
