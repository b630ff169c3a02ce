/*
 * Section header for the MyBalance list. RecordAdapter takes startPosition as the header row and
 * the rows up to endPosition as its records.
 */
package com.lanrovan.tab;

public class SummaryItem {
    final MyBalance balance;
    protected SummaryItem(MyBalance balance) { this.balance = balance; }

    // 标题
    String title;
    // 起始位置的记录
    long startPosition;
    // 结束位置的记录
    long endPosition;
    long timeKey;
}
