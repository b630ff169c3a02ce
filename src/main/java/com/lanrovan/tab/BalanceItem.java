/*
 * Per-currency totals of outgo, income and transfers, filled by BalanceLoader.
 */
package com.lanrovan.tab;

// 一个币种的汇总
public class BalanceItem {
    // 币种ID
    long moneyTypeId;
    long outgoTotal;
    long incomeTotal;
    long transOutTotal;
    long transInTotal;
    // 排序用
    long sortKey;
}
