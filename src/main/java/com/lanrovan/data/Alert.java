/*
 * Keeps a reminder row in TBL_ALERT: its type, style, day setting, target id and comment, plus the
 * next reminder time in seconds. scheduleNext computes that time from the type and day, so both
 * should be set before it is called. save updates by id when the id is positive and inserts
 * otherwise. Unlike the other records shown, an alert has no uuid.
 */
package com.lanrovan.data;

import android.util.Log;

import com.lanrovan.AppFrame;
import com.lanrovan.util.CalendarDate;

import java.util.Date;

public final class Alert extends SqlEntity {
    
    
    /**
     * Ids of zero or below are ignored. This is package-private and backs the instance delete().
     */
    static void deleteById(final long id) {
        if (id <= 0) {
            return;
        }

        final String domSql = "DELETE FROM " + "TBL_ALERT" + " WHERE id = "
                + id;
        AppFrame.getInstance().getDatabase().execSQL(domSql);
    }

    /**
     * 提醒类型，0:单次，2:每月.
     */
    private int type;

    /**
     * 提醒方式.
     */
    private int alertStyle;

    /**
     * 提醒日：单次提醒为提前天数，每月提醒为日期（0表示月末）.
     */
    private int day;

    /**
     * 下次提醒日期.
     */
    private long nextDay;

    /**
     * 提醒对象ID.
     */
    private long destId;

    /**
     * 备注.
     */
    private String comment;
    
    public Alert() {
        super("TBL_ALERT");

        this.type = 0;
        this.alertStyle = 0;
        this.day = 0;
        this.nextDay = 0;
        this.comment = "";
        this.destId = 0;
    }
    
    public final void setStyleToOne() {
        this.alertStyle = 1;
    }

    public final void setType(final int type) {
        this.type = type;
    }

    final void setDestId(final long destId) {
        this.destId = destId;
    }

    @Override
    public void delete() {
        Alert.deleteById(this.getId());
    }

    public final void setDay(final int day) {
        this.day = day;
    }

    /**
     * Returns false only for a one-off alert (type 0) with a negative expected date. Otherwise it
     * returns true; types 0 and 2 set nextDay, and any other type leaves nextDay as it was.
     */
    final boolean scheduleNext(final long lExpectRmdDate) {
        boolean ret = false;
        if (this.type == 0 && lExpectRmdDate < 0) {
            Log.d("Alert", "Type = TYPE_ONCE but expectDate illegal! valuse = "
                    + lExpectRmdDate);

        } else {
            if (this.type == 0) {
                // lExpectRmdDate is in seconds and day counts days ahead. With day = 3, the date
                // moves back 259200 seconds before it is cut to midnight.
                final long lRmdTimeInSecond = lExpectRmdDate - (this.day * 3600L * 24L);
                CalendarDate cal = new CalendarDate(lRmdTimeInSecond * 1000);
                cal.hour = 0;
                cal.minute = 0;
                cal.second = 0;
                this.nextDay = cal.toMillis() / 1000;
            } else if (this.type == 2) {
                final Date today = new Date();
                CalendarDate cal = new CalendarDate(today);

                if (this.day == 0) { // 每月最后一天
                    // After nextMonth() and day = 1 the calendar sits at the first of the
                    // following month. Taking one day (86400 seconds) off that gives midnight on
                    // the last day of the current month.
                    cal.nextMonth();
                    cal.day = 1;
                    cal.hour = 0;
                    cal.minute = 0;
                    cal.second = 0;

                    // 月初减1 天
                    this.nextDay = (cal.toMillis() / 1000) - (3600 * 24);
                } else {
                    // If today is already past the target day, the reminder moves to next month.
                    // With day = 15, the 20th gives the 15th of next month, while the 10th or the
                    // 15th keeps this month's 15th.
                    if (cal.day > this.day) {
                        cal.nextMonth();
                    }
                    cal.day = this.day;
                    cal.hour = 0;
                    cal.minute = 0;
                    cal.second = 0;

                    this.nextDay = cal.toMillis() / 1000;
                }
            }
            Log.d("Alert", "" + CalendarDate.toYyyymmdd(this.nextDay * 1000));
            ret = true;
        }

        return ret;
    }

    @Override
    public void save() {
        // Branches on the id alone: a positive id means update; otherwise the row is inserted and
        // the id becomes the table's largest id.
        if (this.getId() > 0) {
            final String domSql = String.format("UPDATE %s SET type = %d, "
                    + "alertstyle = %d, day = %d, nextday = %d, destid = %d, comment = '%s' WHERE id = %d",
                    "TBL_ALERT", this.type, this.alertStyle, this.day,
                    this.nextDay, this.destId, escapeSql(this.comment), this
                            .getId());
            AppFrame.getInstance().getDatabase().execSQL(domSql);
        } else {
            final String domSql = String.format("INSERT INTO %s (type, alertstyle, day, "
                    + "nextday, destid, comment) VALUES (%d, %d, %d, "
                    + "%d, %d, '%s')",
                    "TBL_ALERT", this.type, this.alertStyle, this.day,
                    this.nextDay, this.destId, escapeSql(this.comment));
            AppFrame.getInstance().getDatabase().execSQL(domSql);

            this.setId(SqlEntity.maxId(this.getTableName()));
        }
    }
}
