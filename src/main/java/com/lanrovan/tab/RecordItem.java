/*
 * Plain row data for one record in the MyBalance list, filled from the cursor by
 * RecordAdapter.getItem.
 */
package com.lanrovan.tab;

// 记录项
public class RecordItem {
    final MyBalance balance;
    protected RecordItem(MyBalance balance) { this.balance = balance; }

    // 记录ID
    long id;
    int type;
    // 类别
    int flag;
    // 时间
    long outgoDate;
    // 各种名称
    String typeName;
    String moneyText;
    String dateText;
    String remark;
    // 是否是定时项目
    int scheduleId;
}
