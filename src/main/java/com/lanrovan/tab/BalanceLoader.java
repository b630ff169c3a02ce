/*
 * Builds per-currency totals by running four summing queries: outgo, income, transfer out and
 * transfer in. Each query uses the FROM/WHERE fragments declared here plus the filters MyBalance
 * appends. Each query fills one field of a BalanceItem, keyed by money type id in a shared map,
 * and the map's values are returned sorted by SortItemComparator. LoadTask reuses the same
 * fragments to list the individual records.
 */
package com.lanrovan.tab;

import android.database.Cursor;

import com.lanrovan.AppFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Totals of outgo, income, transfer out and transfer in per money type, for the filters of
 * MyBalance. The aliases are those the MyBalance filters name.
 */
final class BalanceLoader {
	/**
	 * The main type is the subtype id divided by 10000 with integer division, so subtype 20003
	 * belongs to main type 2.
	 */
	static final String OUTGO_TABLES = "from TBL_OUTGOINFO a, TBL_OUTGOMEMBERINFO b, "
			+ "TBL_OUTGOSUBTYPEINFO c, TBL_ACCOUNTINFO e, TBL_OUTGOMAINTYPEINFO g, TBL_MONEYTYPE h "
			+ "where a.isdelete = 0 and b.outgoid = a.id and c.id = a.subtypeid "
			+ "and e.id = a.accountid and g.id = c.id / 10000 and e.moneytype = h.id ";
	static final String INCOME_TABLES = "from TBL_INCOMEINFO a, TBL_INCOMEMEMBERINFO b, "
			+ "TBL_INCOMEMAINTYPEINFO c, TBL_ACCOUNTINFO e, TBL_MONEYTYPE g "
			+ "where a.isdelete = 0 and b.incomeid = a.id and c.id = a.typeid "
			+ "and e.id = a.accountid and e.moneytype = g.id ";
	static final String TRANSFER_TABLES = "from TBL_TRANSFERINFO a, TBL_ACCOUNTINFO b, "
			+ "TBL_ACCOUNTINFO c, TBL_MONEYTYPE d, TBL_MONEYTYPE e "
			+ "where a.isdelete = 0 and a.type = 0 and b.id = a.transferoutaccountid "
			+ "and c.id = a.transferinaccountid and b.moneytype = d.id and c.moneytype = e.id ";

	private BalanceLoader() {
	}

	static ArrayList load(QueryInfo queryInfo) {
		HashMap<Long, BalanceItem> items = new HashMap<Long, BalanceItem>();

		StringBuffer sql = new StringBuffer("select h.id as mt, h.orderno as ok, a.money as m ")
				.append(OUTGO_TABLES);
		MyBalance.appendOutgoFilter(queryInfo, sql);
		addTotals(items, sql, 0);

		sql = new StringBuffer("select g.id as mt, g.orderno as ok, a.money as m ")
				.append(INCOME_TABLES);
		MyBalance.appendIncomeFilter(queryInfo, sql);
		addTotals(items, sql, 1);

		// A transfer counts out under the sending account's currency (d) and in under the
		// receiving account's (e), so one transfer between currencies touches two items.
		sql = new StringBuffer("select d.id as mt, d.orderno as ok, a.transferoutmoney as m ")
				.append(TRANSFER_TABLES).append(MyBalance.buildTransferWhereClause(queryInfo));
		addTotals(items, sql, 2);

		sql = new StringBuffer("select e.id as mt, e.orderno as ok, a.transferinmoney as m ")
				.append(TRANSFER_TABLES).append(MyBalance.buildTransferWhereClauseAlias(queryInfo));
		addTotals(items, sql, 3);

		ArrayList list = new ArrayList(items.values());
		Collections.sort(list, new SortItemComparator());
		return list;
	}

	/**
	 * Rows are grouped by record first, so the member join cannot count a record twice.
	 */
	private static void addTotals(HashMap<Long, BalanceItem> items, StringBuffer sql, int kind) {
		// The inner grouping leaves one row per record; the outer grouping sums those rows per
		// money type and takes ok from a row of that group.
		Cursor cursor = AppFrame.getInstance().getDatabase().rawQuery(
				"select mt, ok, sum(m) from (" + sql + " group by a.id) group by mt", null);
		while (cursor.moveToNext()) {
			BalanceItem item = items.get(cursor.getLong(0));
			if (item == null) {
				item = new BalanceItem();
				item.moneyTypeId = cursor.getLong(0);
				item.sortKey = cursor.getLong(1);
				items.put(item.moneyTypeId, item);
			}
			long total = cursor.getLong(2);
			// Kinds 0 to 2 pick outgo, income and transfer out; any other value lands in
			// transInTotal. A currency that a query did not return keeps 0 in that field.
			if (kind == 0)
				item.outgoTotal = total;
			else if (kind == 1)
				item.incomeTotal = total;
			else if (kind == 2)
				item.transOutTotal = total;
			else
				item.transInTotal = total;
		}
		cursor.close();
	}
}
