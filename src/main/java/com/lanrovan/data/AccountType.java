/*
 * Holds a TBL_ACCOUNTTYPE row, namely its name, uuid and order number, which is read from XML and
 * saved to the database; it writes no XML of its own.
 */
package com.lanrovan.data;

import android.util.Log;

import com.lanrovan.AppFrame;

import org.w3c.dom.Element;

public final class AccountType extends DataRecord {

    /**
     * Protected, so code outside com.lanrovan.data obtains instances through fromElement.
     */
    protected AccountType() {
        super("TBL_ACCOUNTTYPE");
    }

    public static AccountType fromElement(final Element domElement) {
        if (domElement == null) {
            return null;
        }

        // reuse is always false for account types.
        return (AccountType) parseFromXml(
                domElement, new AccountType(), false);
    }

    @Override
    protected void setXmlField(final String tag, final String inn) {
        // Only r (uuid), s (name) and w (order number) are read; any other tag is ignored, and a
        // non-numeric w throws NumberFormatException.
        if (tag == null || inn == null) {
            return;
        }

        if (tag.equalsIgnoreCase("r")) {
            this.setUuid(inn);
        } else if (tag.equalsIgnoreCase("s")) {
            this.setName(inn);
        } else if (tag.equalsIgnoreCase("w")) {
            this.setOrderNo(Long.parseLong(inn));
        }
    }

    /**
     * Appends nothing, so an account type contributes no XML.
     */
    @Override
    public void appendXml(final StringBuffer buf) {
    }

    @Override
    public void save() {
        if (this.getName() == null || this.getName().length() <= 0) {
            Log.e("WAC_AccountType", "Invalide name when save account type");
            return;
        }
        // Unlike DataRecord.save, this writes only name, uuid and orderno, leaving the enable,
        // isdefault, updatestatus and pinyin columns untouched.
        if (this.resolveIdByUuid()) {
            final String domSql = String.format("UPDATE %s SET name = '%s', "
                    + "uuid = '%s', orderno = %d WHERE id = %d", this.getTableName(),
                    escapeSql(this.getName()), escapeSql(this.getUuid()),
                    this.getOrderNo(), this.getId());
            AppFrame.getInstance().getDatabase().execSQL(domSql);
        } else {
            final String domSql = String.format("INSERT INTO %s (name, uuid, orderno) VALUES"
                    + " ('%s', '%s', %d)", this.getTableName(),
                    escapeSql(this.getName()), escapeSql(this.getUuid()),
                    this.getOrderNo());
            AppFrame.getInstance().getDatabase().execSQL(domSql);

            this.setId(SqlEntity.maxId(this.getTableName()));
        }
    }
}
