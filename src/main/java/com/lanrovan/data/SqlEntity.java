/*
 * Base of every table-backed record: it fixes the table name at construction, holds the row id and
 * requires save. Static helpers run single-value queries by id or uuid, test existence, find the
 * largest or default id, delete by id and double quotes for SQL literals, each through AppFrame's
 * database with cursors closed in finally blocks. Money is stored as long cents: toCents converts
 * doubles in, while centsToString and centsToDouble convert out. formatAmount renders doubles to
 * at most two decimals, and like centsToString it relies on trimFraction for the cut.
 */
package com.lanrovan.data;

import android.database.Cursor;
import android.util.Log;

import com.lanrovan.AppFrame;

/**
 * 所有数据库实体的基类。
 */
public abstract class SqlEntity {

    /**
     * 表名.
     */
    private String tableName;

    /**
     * 记录ID.
     */
    private long recordId;

    /**
     * 保存到数据库.
     */
    public abstract void save();

    /**
     * 默认不支持删除.
     */
    public void delete() {
        // The base version only logs; a subclass that supports deletion overrides it, as Alert
        // does.
        Log.e("LanrovanData", "Abstract Class not support delete!");
        return;
    }

    /**
     * Constructor.
     * 
     * @param table
     *            传入表名
     */
    protected SqlEntity(final String table) {
        this.tableName = table;
    }

    /**
     * 寻找第一个可用的支出子类型ID
     * 
     * @return >0:ID，-1:失败
     */
    public static long findFirstEnabledSubTypeId() {
        Cursor itemCur = null;
        // Pairs each enabled subtype with an enabled main type whose id equals the subtype id
        // divided by 10000 in integer arithmetic, so subtype 10003 belongs to main type 1. The
        // smallest such subtype id wins.
        final String findSql = "select a.id as _id from "
                + "TBL_OUTGOSUBTYPEINFO" + " a, "
                + "TBL_OUTGOMAINTYPEINFO"
                + " b where a.id / 10000 = b.id and a.enable = 1"
                + " and b.enable = 1 order by a.id ASC";
        try {
            itemCur = AppFrame.getInstance().getDatabase()
                    .rawQuery(findSql, null);
            if (itemCur == null) {
                return -1L;
            }
            if (!itemCur.moveToFirst()) {
                return -1L;
            }
            // The value is read through the _id alias; no matching row, or no cursor, gives -1.
            return itemCur.getLong(itemCur.getColumnIndexOrThrow("_id"));
        } finally {
            if (itemCur != null) {
                itemCur.close();
            }
        }
    }

    /**
     * 去掉STRING BUFFER的小数位.
     * 
     * @param buffer
     *            BUFFER
     * @param trimAllZero
     *            是否值为0也去掉。
     * @return 去掉小数位后的长度.
     */
    private static int trimFraction(final StringBuffer buffer, final boolean trimAllZero) {
        // Truncates rather than rounds to two decimals, deletes the extra digits from the buffer
        // in place, and returns the length the caller should keep. Without a dot, the whole length
        // is returned; a null buffer gives 0.
        int zeroCount = 0;
        if (buffer != null) {
            final int dotIdx = buffer.indexOf(".");
            if (dotIdx >= 0) {
                // Keeps the dot and at most two digits after it; for "12.345", with the dot at
                // index 2, everything from index 5 is deleted, leaving "12.34" and a length of 5.
                buffer.delete(Math.min(dotIdx + 2 + 1, buffer.length()), buffer.length());
                int validLen = buffer.length();

                int delLen = validLen - 1;
                // With trimAllZero, trailing zeros and then a bare dot are excluded from the
                // returned length: "12.50" gives 4 ("12.5") and "3.00" gives 1 ("3").
                while (trimAllZero && delLen >= dotIdx) {
                    final char ch = buffer.charAt(delLen);
                    if (ch == '0') {
                        delLen--;
                        zeroCount++;
                        continue;
                    } else if (ch == '.') {
                        zeroCount++;
                    }
                    break;
                }
                return validLen - zeroCount;
            } else {
                zeroCount = buffer.length();
            }
        }

        return zeroCount;
    }

    /**
     * 将DOUBLE转换成最接近的CENT金额. To translate DOUBLE to BALANCE FORMAT(100
     * times of the original VALUE ONLY!)
     * 
     * @param dVal
     *            原始值
     * @return 转换结果
     */
    public static long toCents(final double dVal) {
        // Rounds half away from zero by shifting 0.5 toward the sign and truncating: 1.005 cents'
        // worth aside, 0.126 gives 12.6 + 0.5 = 13.1 and then 13, and -0.126 gives -13.
        return dVal >= 0 ? (long) (dVal * 100 + 0.5) : (long) (dVal * 100 - 0.5);
    }

    /**
     * @return 返回当前ID
     */
    public final long getId() {
        return this.recordId;
    }

    /**
     * @param id
     *            设置ID
     */
    public final void setId(final long id) {
        this.recordId = id;
    }

    /**
     * 根据表和ID,取出数据库中某条记录中对应字段的值.
     * 
     * @param tableName
     *            表名
     * @param field
     *            FIELD名
     * @param idVal
     *            ID
     * @return LONG值
     */
    public static long queryLongById(final String tableName,
            final String field, final int idVal) {
        Cursor longCur = null;
        // Falls back to 1, not 0, both for invalid arguments (including an id of zero or below)
        // and when no row matches.
        final long DEF_VAL = 1;
        long lVal = DEF_VAL;

        if (tableName == null || tableName.length() <= 0 || field == null
                || field.length() <= 0 || idVal <= 0) {
            return DEF_VAL;
        }

        final StringBuilder domSql = new StringBuilder("select ").append(field)
                .append(" from ").append(tableName).append(" where id = ")
                .append(idVal);

        try {
            longCur = AppFrame.getInstance().getDatabase()
                    .rawQuery(domSql.toString(), null);
            if (longCur != null && longCur.moveToFirst()) {
                lVal = longCur.getLong(longCur.getColumnIndexOrThrow(field));
            }
        } finally {
            if (longCur != null) {
                longCur.close();
            }
        }

        return lVal;
    }

    /**
     * 根据表和UUID,取出数据库中某条记录中对应字段的值.
     * 
     * @param tableName
     *            表名
     * @param field
     *            FIELD名
     * @param uuid
     *            UUID
     * @param defVal
     *            默认值
     * @return LONG值
     */
    public static long queryLongByUuid(final String tableName,
            final String field, final String uuid, final long defVal) {
        Cursor longCur = null;

        // An empty or null table, field or uuid returns defVal without a query; otherwise the
        // first matching row's value is returned.
        if (tableName == null || tableName.length() <= 0 || field == null
                || field.length() <= 0 || uuid == null || uuid.length() <= 0) {
            return defVal;
        }

        final StringBuilder domSql = new StringBuilder("select ")
                .append(field).append(" from ").append(tableName).append(
                        " where uuid = '").append(escapeSql(uuid)).append("'");

        try {
            longCur = AppFrame.getInstance().getDatabase()
                    .rawQuery(domSql.toString(), null);
            if (longCur != null && longCur.moveToFirst()) {
                return longCur.getLong(longCur.getColumnIndexOrThrow(field));
            }
        } finally {
            if (longCur != null) {
                longCur.close();
            }
        }

        return defVal;
    }

    /**
     * 把默认货币的CENT金额转化成字符串。 Transfor amount balance to STRING FORMAT(Double num)
     * 
     * @param amount
     *            原始金额
     * @param trimAllZero
     *            是否值为零也去掉。
     * @return 转化成字符串的结果
     */
    public static String formatAmount(final double amount, boolean trimAllZero) {
        // Zero returns "0" or "0.00" at once, depending on trimAllZero.
        final String ZERO = (trimAllZero ? "0" : "0.00") ;
        final int DIGITS = 2;

        if (amount == 0) {
            return ZERO;
        }

        int iSign = 1;
        double realAmount = amount;
        // The sign is removed so that rounding and exponent expansion work on the magnitude; it is
        // put back before trimming.
        if (amount < 0) {
            iSign = -1;
            realAmount = realAmount * -1;
        }

        // Adds 0.005 so that the later truncation by trimFraction rounds half up in magnitude:
        // 0.126 becomes about 0.131 and ends as "0.13", and -0.126 gives "-0.13".
        realAmount = realAmount + 0.5 * Math.pow(0.1, DIGITS); // 四舍五入到分

        StringBuffer buffer = new StringBuffer(64);

        // StringBuffer.append(double) produces Double.toString text, which uses E notation for
        // magnitudes of 10^7 and above, so such values need expanding.
        buffer.append(realAmount);

        // 科学计数法形式时展开为普通小数
        final int degreeIdx = buffer.indexOf("E");
        if (degreeIdx >= 0) {
            buffer = new StringBuffer(64);
            final String strVal = Double.toString(realAmount);
            // degreeIdx was found in the buffer, which held the same Double.toString text as
            // strVal, so it is a valid index into strVal as well.
            int degree = Integer.parseInt(strVal.substring(degreeIdx + 1));
            if (degree < 0) {
                return ZERO;
            }
            final int dotIndex = strVal.indexOf(".");
            buffer.append(strVal.substring(0, degreeIdx));

            int rightLen = degree;
            if (dotIndex >= 0) {
                buffer.deleteCharAt(dotIndex);
                // rightLen counts the mantissa digits that stay after the dot. For "1.23456789E7"
                // (E at 10, dot at 1) it is 10 - 2 - 7 = 1, giving "12345678.9". For "1.2345E7" it
                // is -3, so three zeros are appended to "12345", giving "12345000".
                rightLen = degreeIdx - (dotIndex + 1) - degree;
            }

            if (rightLen > 0) {
                buffer.insert(buffer.length() - rightLen, '.');
            } else {
                final int zeroCount = rightLen * -1;
                for (int i = 0; i < zeroCount; i++) {
                    buffer.append("0");
                }
            }
        }

        if (iSign == -1) {
            buffer.insert(0, "-");
        }

        // trimFraction cuts the text to two decimals and, when asked, drops trailing zeros; the
        // substring applies the length it returns.
        return buffer.substring(0, trimFraction(buffer, trimAllZero));
    }

    /**
     * 把CENT金额转化成字符串。 Transfor amount balance to STRING FORMAT(Double num)
     * 
     * @param amount
     *            原始金额
     * @return 转化成字符串的结果
     */
    public static String formatPlainAmount(final double amount) {
        // Keeps both decimals, so 1.5 becomes "1.50" and 0 becomes "0.00".
        return formatAmount(amount, false);
    }

    /**
     * 取出默认排序的第一个数据库中某条记录. Query 'default' ID of a fun table.
     * 
     * @param tableName
     *            表名
     * @param field
     *            查询出去的ID名字
     * @return 默认ID
     */
    private static String queryFirstOrderedString(final String tableName,
            final String field) {
        Cursor findCur = null;
        if (tableName == null || tableName.length() <= 0 || field == null
                || field.length() <= 0) {
            // Returns "" for invalid arguments or when no enabled row exists. queryDefaultId turns
            // that into 0.
            return "";
        }
        // Takes the first enabled row by ascending orderno, and the value is read as text whatever
        // the column type.
        final StringBuilder domSql = new StringBuilder("select ").append(field)
                .append(" from ").append(tableName).append(
                        " where enable = 1 order by orderno ASC");
        try {
            findCur = AppFrame.getInstance().getDatabase()
                    .rawQuery(domSql.toString(), null);
            if (findCur != null && findCur.moveToFirst()) {
                return findCur.getString(findCur.getColumnIndexOrThrow(field));
            }
        } finally {
            if (findCur != null) {
                findCur.close();
            }
        }

        return "";
    }

    /**
     * 取得数据库中指定ID的记录并删除之。
     * 
     * @param tableName
     *            表名
     * @param id
     *            ID
     */
    public static void deleteById(final String tableName, final long id) {
        // An empty table name or a non-positive id makes this a no-op.
        if (tableName == null || tableName.length() <= 0 || id <= 0) {
            return;
        }

        final StringBuilder domSql = new StringBuilder("DELETE FROM ").append(
                tableName).append(" WHERE id = ").append(id);
        AppFrame.getInstance().getDatabase().execSQL(domSql.toString());
    }

    /**
     * 取出数据库中某条记录中对应字段的值. Query a field of a table by ID.
     * 
     * @param tableName
     *            表名
     * @param fieldName
     *            FIELD名
     * @param id
     *            查询ID
     * @return 查询此FIELD的值。
     */
    public static String queryStringById(final String tableName,
            final String fieldName, final int id) {

        Cursor stringCur = null;
        // Invalid arguments and a missing row both give "", the same as an empty stored value.
        if (tableName == null || tableName.length() <= 0 || fieldName == null
                || fieldName.length() <= 0 || id <= 0) {
            return "";
        }
        final String domSql = "select " + fieldName + " from " + tableName
                + " where id = " + id;

        try {
            stringCur = AppFrame.getInstance().getDatabase().rawQuery(domSql,
                    null);
            if (stringCur != null && stringCur.moveToFirst()) {
                return stringCur.getString(stringCur
                        .getColumnIndexOrThrow(fieldName));
            }
        } finally {
            if (stringCur != null) {
                stringCur.close();
            }
        }

        return "";
    }

    /**
     * 取出数据库中某条记录中对应字段的值. Query a field of a table by UUID.
     * 
     * @param tableName
     *            表名
     * @param fieldName
     *            FIELD名
     * @param uuid
     *            查询UUID
     * @return 查询此FIELD的值。
     */
    public static String queryStringByUuid(final String tableName,
            final String fieldName, final String uuid) {

        Cursor stringCur = null;
        if (tableName == null || tableName.length() <= 0 || fieldName == null
                || fieldName.length() <= 0 || uuid == null
                || uuid.length() <= 0) {
            return "";
        }
        // The uuid is quote-escaped before it is placed in the literal; no match gives "".
        final String domSql = "select " + fieldName + " from " + tableName
                + " where uuid = '" + escapeSql(uuid) + "'";
        try {
            stringCur = AppFrame.getInstance().getDatabase().rawQuery(domSql,
                    null);
            if (stringCur != null && stringCur.moveToFirst()) {
                return stringCur.getString(stringCur
                        .getColumnIndexOrThrow(fieldName));
            }
        } finally {
            if (stringCur != null) {
                stringCur.close();
            }
        }
        return "";
    }

    /**
     * 判断给定的ID是否存在.
     * 
     * @param tableName
     *            表名
     * @param id
     *            ID
     * @return 是否存在
     */
    public static boolean existsById(final String tableName, final long id) {
        Cursor existsCur = null;
        boolean exist = false;

        // A non-positive id or an empty table name answers false without a query; otherwise any
        // row with that id counts.
        if (id <= 0) {
            return exist;
        }

        if (tableName == null || tableName.length() <= 0) {
            return exist;
        }

        try {
            final String existsSql = "select * from " + tableName
                    + " where id = " + id;
            existsCur = AppFrame.getInstance().getDatabase().rawQuery(
                    existsSql, null);
            if (existsCur == null || existsCur.getCount() <= 0) {
                return exist;
            } else {
                exist = true;
            }
        } finally {
            if (existsCur != null) {
                existsCur.close();
            }
        }

        return exist;
    }

    /**
     * 寻找给定表的最大ID值。
     * 
     * @param tableName
     *            表名
     * @return ID
     */
    public static int maxId(final String tableName) {
        Cursor maxIdCur = null;
        // An empty table name gives -1; otherwise the max(id) result is narrowed to int.
        int id = -1;

        if (tableName == null || tableName.length() <= 0) {
            return id;
        }

        final String findSql = "select max(id) from " + tableName;
        try {
            maxIdCur = AppFrame.getInstance().getDatabase().rawQuery(
                    findSql, null);
            if (maxIdCur != null && maxIdCur.moveToNext()) {
                id = (int) maxIdCur.getLong(0);
            }
        } finally {
            if (maxIdCur != null) {
                maxIdCur.close();
            }
        }

        return id;
    }

    /**
     * 转义单引号，避免SQL注入.
     * 
     * @param origUuid
     *            原始字符串
     * @return ESCAPE后的字符串
     */
    public static String escapeSql(final String origUuid) {
        // Null becomes "", and each single quote is doubled, so it's becomes it''s; no other
        // character is changed.
        if (origUuid == null) {
            return "";
        }
        return origUuid.replace("'", "''");
    }

    /**
     * 获取表中默认的ID值。
     * 
     * @param tableName
     *            表名
     * @return ID
     */
    public static long queryDefaultId(final String tableName) {
        // The first enabled id by orderno, read as text. No row gives 0, and a non-numeric value
        // makes parseLong throw.
        final String key = SqlEntity.queryFirstOrderedString(tableName, "id");

        if (key == null || key.length() == 0) {
            return 0;
        }

        return Long.parseLong(key);
    }

    /**
     * 把CENT金额转换成DOUBLE.
     * 
     * @param balance
     *            现金
     * @return DOUBLE 形式的结果
     */
    public static double centsToDouble(long balance) {
        // Goes through centsToString so the double is parsed from exact decimal text: 1234 gives
        // "12.34" and then 12.34.
        return Double.valueOf(centsToString(balance).toString());
    }

    /**
     * 把CENT金额转换成带小数点的字符串.
     * 
     * @param balance
     *            现金
     * @return 带格式的STRING。
     */
    public static String centsToString(long balance) {
        // Pads the digits to at least three so a digit always precedes the dot, and puts the sign
        // back in front. For example, 5 becomes "005" and then "0.05", -5 gives "-0.05", and 1234
        // becomes "12.34".
        final int MIN_DIGITS = 3;

        final StringBuffer buffer = new StringBuffer(20);
        buffer.append(Math.abs(balance));

        final int zeroes = MIN_DIGITS - buffer.length();
        for (int i = 0; i < zeroes; i++) {
            if (buffer.length() <= 2) {
                buffer.insert(0, "0");
            } else {
                break;
            }
        }
        // The dot goes before the last two digits, so the result always has exactly two decimals.
        buffer.insert(buffer.length() - 2, ".");
        if (balance < 0) {
            buffer.insert(0, "-");
        }

        // With trimAllZero false and exactly two decimals already present, trimFraction keeps the
        // full length, so the whole string is returned.
        return buffer.substring(0, trimFraction(buffer, false));
    }

    /**
     * @return 返回表名。
     */
    public final String getTableName() {
        return tableName;
    }
}
