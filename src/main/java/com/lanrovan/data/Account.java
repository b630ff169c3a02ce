/*
 * Maps one row of TBL_ACCOUNTINFO to an in-memory account and moves it between the database and a
 * compact XML form built from single-letter tags. Money amounts are kept as long cents.
 * fromElement builds an instance through the inherited parseFromXml, setXmlField maps each tag to
 * a field, and appendXml writes the same tags back out. findById loads a full row, while
 * findFirstEnabledId returns only an id. save chooses between UPDATE and INSERT using the
 * inherited resolveIdByUuid. The money type is held as a local TBL_MONEYTYPE id but travels in XML
 * as that row's uuid.
 */
package com.lanrovan.data;

import android.database.Cursor;
import android.util.Log;

import com.lanrovan.AppFrame;
import com.lanrovan.UserInfo;
import com.lanrovan.util.PinyinConverter;

import org.w3c.dom.Element;

/**
 * 财务账户实体对象.
 */
public final class Account extends DataRecord {

    /**
     * 余额.
     */
    private long balance;

    /**
     * 类型.
     */
    private int accountType;

    /**
     * 货币类型
     */
    private int moneyType;

    /**
     * 余额日期.
     */
    private long balanceDate;

    /**
     * 是否有余额.
     */
    private boolean hasBalance;

    /**
     * 警告余额.
     */
    private long warningBalance;

    /**
     * 是否有警告余额.
     */
    private boolean hasWarning;

    /**
     * 保存前是否需要确认.
     */
    private boolean needConfirm = true;

    /**
     * Constructor.
     */
    public Account() {
        // The table name given here is what getTableName returns when save builds its SQL.
        super("TBL_ACCOUNTINFO");
        this.balance = 0L;
        this.accountType = 0;
        // Starts at 1, the same value setXmlField falls back to when a money-type uuid is empty or
        // has no row.
        this.moneyType = 1;
        this.balanceDate = 0L;
        this.hasBalance = false;
        this.warningBalance = 0L;
        this.hasWarning = false;
    }

    /**
     * 从XML的元素实例化一个帐户对象.
     * 
     * @param accountDomElement
     *            属性示例：<a><r>4</r><s>中国银行</s>
     *            <t>1</t><u>1</u><v>1</v></a>
     * @param reuse
     *            passed on to parseFromXml
     * @return 一个生效的帐户对象
     */
    public static Account fromElement(final Element accountDomElement,
            final boolean reuse) {

        // A null element gives null rather than an empty account.
        if (accountDomElement == null) {
            return null;
        }

        // Hands a fresh Account to parseFromXml, forwards reuse unchanged and casts the result
        // back to Account.
        return (Account) parseFromXml(accountDomElement,
                new Account(), reuse);

    }

    /**
     * 根据ID进行查询.
     * 
     * @param aid
     *            ID
     * @return NULL:未找到，**:返回查询结果
     */
    public static Account findById(final long aid) {
        Cursor accCur = null;
        final String findSql = "select * from " + "TBL_ACCOUNTINFO"
                + " where id = " + aid;
        try {
            accCur = AppFrame.getInstance().getDatabase().rawQuery(findSql,
                    null);

            // No matching row, or no cursor at all, gives null.
            if (accCur == null || !accCur.moveToFirst()) {
                return null;
            }

            final Account acc = new Account();
            acc.setId(aid);

            // isdefault and enable count only positive stored values as true, while hasbalance and
            // haswarning below count any nonzero value.
            long raw = accCur.getLong(accCur.getColumnIndexOrThrow("isdefault"));
            acc.setDefault(raw > 0);

            acc.setName(accCur.getString(accCur.getColumnIndexOrThrow("name")));
            acc.setUuid(accCur.getString(accCur.getColumnIndexOrThrow("uuid")));

            long raw2 = accCur
                    .getLong(accCur.getColumnIndexOrThrow("enable"));
            acc.setEnable(raw2 > 0);

            acc.accountType = accCur.getInt(accCur
                    .getColumnIndexOrThrow("type"));
            acc.moneyType = accCur.getInt(accCur
                    .getColumnIndexOrThrow("moneytype"));

            acc.hasBalance = 0L != accCur.getLong(accCur
                    .getColumnIndexOrThrow("hasbalance"));

            // The balance column holds cents, the same unit toCents produces from XML, so 1234
            // means 12.34.
            acc.balance = accCur.getLong(accCur.getColumnIndexOrThrow("balance"));
            acc.balanceDate = accCur.getLong(accCur
                    .getColumnIndexOrThrow("balancedate"));

            long raw3 = accCur.getLong(accCur
                    .getColumnIndexOrThrow("haswarning"));
            acc.hasWarning = !(0L == raw3);

            acc.warningBalance = accCur.getLong(accCur
                    .getColumnIndexOrThrow("warningbalance"));

            return acc;

        } catch (Exception e) {
            // Any failure, including a missing column reported by getColumnIndexOrThrow, becomes
            // null, the same result as no row; the finally block still closes the cursor.
            return null;
        } finally {
            if (accCur != null) {
                accCur.close();
            }
        }
    }

    /**
     * 返回第一个未被删除的帐户.
     * 
     * @return >0:成功， -1:错误
     */
    public static long findFirstEnabledId() {
        // Selects enabled rows whose type is not 3. The query has no ORDER BY, so the id returned
        // is whichever matching row the database yields first.
        final StringBuilder accSql = new StringBuilder("select id").append(
                " from ").append("TBL_ACCOUNTINFO").append(" where enable = 1 ")
                .append("AND type <> 3");

        Cursor accCur = null;
        try {
            accCur = AppFrame.getInstance().getDatabase()
                    .rawQuery(accSql.toString(), null);
            if (accCur == null) {
                return -1;
            }
            if (!accCur.moveToFirst()) {
                return -1;
            }
            // Column 0 is id, the only selected column. Query errors are not caught here and reach
            // the caller, unlike in findById.
            return accCur.getLong(0);
        } finally {
            if (accCur != null) {
                accCur.close();
            }
        }
    }

    /**
     * 根据XML标签设置对应字段的值.
     */
    @Override
    protected void setXmlField(final String tag, final String inn) {
        // A null tag or null text leaves the account unchanged, and a tag matching no branch is
        // ignored.
        if (tag == null || inn == null) {
            return;
        }

        if (tag.equalsIgnoreCase("r")) {
            this.setUuid(inn);
        } else if (tag.equalsIgnoreCase("s")) {
            this.setName(inn);
        } else if (tag.equalsIgnoreCase("t")) {
            // Numeric tags use parseInt or parseLong, so non-numeric text throws
            // NumberFormatException out of this method.
            this.accountType = Integer.parseInt(inn);
        } else if (tag.equalsIgnoreCase("w")) {
            this.setOrderNo(Long.parseLong(inn));
        } else if (tag.equalsIgnoreCase("u")) {
            this.setEnable(Integer.parseInt(inn) > 0);
        } else if (tag.equalsIgnoreCase("v")) {
            this.setDefault(Integer.parseInt(inn) > 0);
        } else if (tag.equalsIgnoreCase("x")) {
            // x holds a decimal amount. toCents adds or subtracts 0.5 and then truncates: "1.5"
            // gives 150.5 and then 150, and "-2.25" gives -225.5 and then -225.
            this.balance = SqlEntity.toCents(Double.parseDouble(inn));
        } else if (tag.equalsIgnoreCase("y")) {
            // Only the y tag marks the balance as present; an x tag on its own sets balance but
            // leaves hasBalance as it was.
            this.hasBalance = true;
            this.balanceDate = Long.parseLong(inn);
        } else if (tag.equalsIgnoreCase("z")) {
            // z carries a money-type uuid, which is converted to the local TBL_MONEYTYPE id; an
            // empty or unknown uuid gives 1.
            this.moneyType = (int) queryLongByUuid("TBL_MONEYTYPE", "id",
                    inn, 1L);
        }
    }

    /**
     * 将实体更变为XML的字符串.
     * 
     * @param buf
     *            XML字符串
     */
    @Override
    public void appendXml(final StringBuffer buf) {
        // A null buffer makes this a no-op.
        if (buf == null) {
            return;
        }
        // Tags are written in the order r, s, w, t, z, u, then x and y. This is the same tag map
        // setXmlField reads.
        buf.append("<a>");
        buf.append("<r>");
        buf.append(getUuid());
        buf.append("</r>");

        buf.append("<s>");
        // Only the name goes through escapeXml; the other values are appended as they are.
        buf.append(escapeXml(getName()));
        buf.append("</s>");

        buf.append("<w>");
        buf.append(getOrderNo());
        buf.append("</w>");

        buf.append("<t>");
        buf.append(this.accountType);
        buf.append("</t>");

        // The local money-type id is turned back into its uuid, the reverse of the z tag.
        // queryStringById returns an empty string when the id is not positive or has no row, which
        // gives an empty z element.
        String uuid = queryStringById("TBL_MONEYTYPE", "uuid", this.moneyType);
        buf.append("<z>");
        buf.append(uuid);
        buf.append("</z>");

        buf.append("<u>");
        buf.append(this.isEnable() ? 1 : 0);
        buf.append("</u>");

        // A balance of 150 cents becomes "1.50" in centsToString and then 1.5 as a double, and
        // formatPlainAmount writes it back out as "1.50".
        if (this.hasBalance) {
            buf.append("<x>");
            buf.append(formatPlainAmount(centsToDouble(this.balance)));
            buf.append("</x>");

            buf.append("<y>");
            buf.append(this.balanceDate);
            buf.append("</y>");
        } else {
            // Without a balance, only an empty y element is written and no x.
            buf.append("<y>");
            buf.append("</y>");
        }

        buf.append("</a>");
        return;
    }

    /**
     * @return 返回余额.
     */
    public long getBalance() {
        // The value is in cents.
        return this.balance;
    }

    /**
     * @return 返回accountType.
     */
    public int getAccountType() {
        return this.accountType;
    }

    /**
     * @return 返回moneyType.
     */
    public int getMoneyType() {
        return this.moneyType;
    }

    /**
     * @return 返回余额日期.
     */
    public long getBalanceDate() {
        return this.balanceDate;
    }

    /**
     * @return 返回是否有余额.
     */
    public boolean isHasBalance() {
        return this.hasBalance;
    }

    /**
     * @return 返回警告余额.
     */
    public long getWarningBalance() {
        return this.warningBalance;
    }

    /**
     * @return 是否有警告余额.
     */
    public boolean isHasWarning() {
        return this.hasWarning;
    }

    /**
     * @param hasWarning
     *            是否有警告余额.
     */
    public void setHasWarning(final boolean hasWarning) {
        this.hasWarning = hasWarning;
    }

    /**
     * @param needConfirm
     *            保存前是否需要确认.
     */
    public void setNeedConfirm(final boolean needConfirm) {
        this.needConfirm = needConfirm;
    }

    /**
     * @param warningBalance
     *            警告余额.
     */
    public void setWarningBalance(final long warningBalance) {
        this.warningBalance = warningBalance;
    }

    /**
     * @param hasBalance
     *            是否有余额.
     */
    public void setHasBalance(final boolean hasBalance) {
        // appendXml writes the x amount and a dated y only while this is true.
        this.hasBalance = hasBalance;
    }

    /**
     * @param balance
     *            设置余额.
     */
    public void setBalance(final long balance) {
        this.balance = balance;
    }

    /**
     * @param accountType
     *            帐户类型.
     */
    public void setAccountType(final int accountType) {
        this.accountType = accountType;
    }

    /**
     * @param moneyType
     *            货币类型.
     */
    public void setMoneyType(final int moneyType) {
        this.moneyType = moneyType;
    }

    /**
     * @param balanceDate
     *            余额日期.
     */
    public void setBalanceDate(final long balanceDate) {
        this.balanceDate = balanceDate;
    }

    /**
     * 保存该帐户记录到数据库.
     */
    @Override
    public void save() {
        // An empty name, or a money-type id with no TBL_MONEYTYPE row, aborts with only a log
        // entry. In that case nothing is written and refreshMultiCurrency is not called.
        if (this.getName() == null || this.getName().length() <= 0) {
            Log.e("WAC_Account", "Invalide name when save account");
            return;
        }

        if (!SqlEntity.existsById("TBL_MONEYTYPE", moneyType)) {
            Log.e("WAC_Account", "Invalide money type when save account");
            return;
        }

        // When resolveIdByUuid reports true, the row is updated by getId(). The UPDATE leaves
        // uuid, orderno and isdefault untouched, always resets updatestatus to 0, and recomputes
        // pinyin from the current name.
        if (this.resolveIdByUuid()) {
            final String domSql = String
                    .format("UPDATE %s SET name = '%s', enable = %d, type = %d, "
                            + "updatestatus = 0, balance = %d, balancedate = %d, hasbalance = %d, "
                            + "warningbalance = %d, haswarning = %d, moneytype = %d, "
                            + "pinyin = '%s' WHERE id = %d", this.getTableName(),
                            escapeSql(this.getName()), this.isEnable() ? 1 : 0,
                            this.accountType, this.balance, this.balanceDate,
                            this.hasBalance ? 1 : 0, this.warningBalance,
                            this.hasWarning ? 1 : 0, this.moneyType,
                            escapeSql(PinyinConverter.toPinyin(this.getName())),
                            this.getId());
            AppFrame.getInstance().getDatabase().execSQL(domSql);
        } else {
            // The INSERT takes updatestatus from isSynced() and, unlike the UPDATE, also writes
            // uuid, orderno and isdefault.
            final String domSql = String
                    .format("INSERT INTO %s (uuid, name, enable, type, orderno, isdefault, updatestatus, "
                            + "balance, balancedate, hasbalance, warningbalance, haswarning, moneytype, pinyin) VALUES"
                            + " ('%s', '%s', %d, %d, %d, %d, %d, "
                            + "%d, %d, %d, %d, %d, %d, '%s')",
                            this.getTableName(), escapeSql(this.getUuid()),
                            escapeSql(this.getName()), this.isEnable() ? 1 : 0,
                            this.accountType, this.getOrderNo(),
                            this.isDefault() ? 1 : 0, this.isSynced() ? 1 : 0,
                            this.balance, this.balanceDate,
                            this.hasBalance ? 1 : 0, this.warningBalance,
                            this.hasWarning ? 1 : 0, this.moneyType,
                            escapeSql(PinyinConverter.toPinyin(this.getName())));
            AppFrame.getInstance().getDatabase().execSQL(domSql);

            // The new row's id is taken to be the table's largest id after the insert.
            this.setId(SqlEntity.maxId(this.getTableName()));
        }

        // Runs after either branch, so every save that reaches the database is followed by the
        // multi-currency refresh.
        UserInfo.refreshMultiCurrency();
    }
}
