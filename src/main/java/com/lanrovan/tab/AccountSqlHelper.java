/*
 * Static SQL helpers for the account and outgo tables. sumOutgoMoney runs an aggregate query at
 * once against the shared database from AppFrame, while buildAccountQuery only returns SQL text
 * for the caller to run. Both read global settings at call time: UserInfo's multi-currency flag
 * and default money type, and the BasicSortStyle profile value. appendDetail is a pure string
 * helper.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrovan.AppFrame;
import com.lanrovan.UserInfo;
import com.lanrovan.UserProfile;

public abstract class AccountSqlHelper {

    /**
     * Sums non-deleted outgo amounts whose outgodate lies in the inclusive range
     * startDate..endDate. With multiCurrency on, the join keeps only outgo booked to accounts in
     * the default money type. Returns 0 when no row comes back and Long.MAX_VALUE when the query
     * throws, and closes the cursor in every case.
     */
    public static long sumOutgoMoney(long startDate, long endDate) {

        String sql = null;
        if (!UserInfo.multiCurrency){
            sql = "SELECT sum(a.money) from TBL_OUTGOINFO a where a.outgodate >= " + startDate  
                    + " and a.outgodate <= " +  endDate + " and a.isdelete = 0" ;
        }else {
             sql = "SELECT sum(a.money) from TBL_OUTGOINFO a, TBL_ACCOUNTINFO b where a.outgodate >= " + startDate  
                    + " and a.outgodate <= " +  endDate + " and a.isdelete = 0 and a.accountid = b.id and b.moneytype = "
                     + UserInfo.getInstance().getDefaultMoneyType() ;
        }
        SQLiteDatabase db = AppFrame.getInstance().getDatabase();
        Cursor cursor = null;
        long money = 0;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                money = cursor.getLong(0);
            }
        } catch (Exception e) {
            return Long.MAX_VALUE;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return money;
    }

    /**
     * Builds the account-list SQL, limited to one money type unless moneyTypeId is -1, and sorted
     * per BasicSortStyle. With showAllInList, a pseudo-row with _id -1 and the localized full-list
     * label is joined by UNION; its columns must match the nine aliased columns of the real
     * select, and the whole is wrapped in select * from (...).
     */
    public static String buildAccountQuery(Context c, long moneyTypeId,
            boolean showAllInList) {

        StringBuilder query = new StringBuilder(500);

        if (showAllInList) {
            String totalItem = c.getResources().getString(R.string.txtFullString);
            query.append("select * from ( select -1 as _id, '");
            query.append(totalItem);
            query.append("' as _name, ");
            query.append("0 as _balance, 0 as _balancedate, 0 as _hasbalance, 0 as _moneytypeid, '' as _shortname, 0 as _orderno, '0' as _pinyin");
            // The pseudo-row selects from TBL_ACCOUNTINFO, so it yields one copy per account row;
            // UNION collapses them into one, and an empty table yields none.
            query.append(" from TBL_ACCOUNTINFO UNION ");
        }

        query.append("select a.id as _id, a.name as _name, a.balance as _balance, a.balancedate as _balancedate, a.hasbalance as _hasbalance, b.id as _moneytypeid, b.shortname as _shortname, a.orderno as _orderno, a.pinyin as _pinyin ");
        query.append(" from tbl_accountinfo a, tbl_moneytype b where ");
        query.append(" a.type <> 3 ");

        query.append(
            "and (a.enable = 1 ");
            query.append(") ");
        query.append("and a.moneytype = b.id ");


        if (-1 != moneyTypeId) {
            query.append(" and a.moneytype = ");
            query.append(moneyTypeId);
            query.append(" ");
        }

        // decide on sort order
        // BasicSortStyle 0 sorts by order number; any other value sorts by pinyin.
        long sortStyle = UserProfile.getLongProperty("BasicSortStyle", 0);
        if (sortStyle == 0) {
            query.append(" group by a.id ");
            query.append(" order by _orderno ASC ");
        }
        else {
            query.append(" group by a.id ");
            query.append(" order by _pinyin ASC ");

        }

        if (showAllInList) {
            query.append(")");
        }

        return query.toString();
    }

    /**
     * Appends name and detail in parentheses, skipping empty parts: ("Lunch", "Cafe", "cash")
     * gives "Lunch (Cafe, cash)", ("Lunch", "", "cash") gives "Lunch (cash)", and two empty
     * strings return origin unchanged. Both must be non-null.
     */
    static String appendDetail(String origin, String name, String detail) {
        if (!(0 < name.length() || 0 < detail.length())) {
            return origin;
        }
        if (0 < name.length() && 0 < detail.length()) {
            origin = String.format(
                                "%s (%s, %s)",
                                origin,
                                name,
                                detail);
        }
        else if (0 < name.length()) {
            origin = String.format(
                                "%s (%s)",
                                origin,
                                name);
        } else if (0 < detail.length()) {
            origin = String.format(
                    "%s (%s)",
                    origin,
                    detail);
        }
        return origin;
    }
}
