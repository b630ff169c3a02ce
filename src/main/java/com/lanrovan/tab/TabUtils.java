/*
 * Static helpers for the tab screens that fill TextViews with names looked up by id, show
 * AlertDialogs, build SQL for list and search cursors, and compute account balances and
 * low-balance warnings. Data comes from the AppFrame database through raw SQL strings, and several
 * helpers share UserProfile settings such as "BasicSortStyle" and the two warning-dialog flags.
 * The dialog helpers hand one caller listener to the buttons and route the back-key cancel through
 * a small listener object, so the caller tells outcomes apart by the which argument.
 * hasLowBalanceWarning relies on calcAccountBalance. Both search queries pass user text through
 * escapeLikePattern, then SqlEntity.escapeSql, then String.format, in that order.
 */
package com.lanrovan.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovan.AppFrame;
import com.lanrovan.UserInfo;
import com.lanrovan.UserProfile;
import com.lanrovan.data.MemberShareInfo;
import com.lanrovan.data.SqlEntity;
import com.lanrovan.util.PinyinConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TabUtils
{
	/**
	 * The body is empty, so calling this has no effect.
	 */
	public static void initialize()
	{

	}

	/**
	 * Writes "MainName--SubName", or only the main name when the sub type lookup returns null;
	 * with an id of 0 or less, or a null view, the view is left untouched.
	 */
	public static void setOutgoTypeText(long outgoTypeId, TextView textView)
	{
		if(outgoTypeId > 0 && textView != null)
		{
			StringBuffer s = new StringBuffer(20);
			// The main type id is the sub type id divided by 10000 with the remainder dropped, so
			// 30005 gives main type 3, the same rule as the a.id/10000=b.id join in
			// queryOutgoSubTypes.
			int subTypeIndex = (int) (outgoTypeId / 10000);

			s.append(SqlEntity.queryStringById("TBL_OUTGOMAINTYPEINFO", "name", subTypeIndex));
			String name = SqlEntity.queryStringById("TBL_OUTGOSUBTYPEINFO", "name", (int) outgoTypeId);
			if (name != null)
			{
				s.append("--").append(name);
			}
			textView.setText(s.toString());
		}
	}

	/**
	 * A non-empty serverName wins over the id. An empty name with a positive id is replaced by the
	 * TBL_TRADETARGET name. For example, (id 0, null) leaves the view unchanged, while (id 0, "")
	 * clears it.
	 */
	public static void setTradeTargetText(long tradeTargetId, String serverName, TextView textView)
	{
		if(textView != null)
		{
			if(serverName == null && tradeTargetId <= 0)
				return;

			if(serverName == null)
				serverName = "";

			if(serverName.length() <= 0 && tradeTargetId > 0)
			{
				serverName = SqlEntity.queryStringById("TBL_TRADETARGET", "name", (int) tradeTargetId);
			}

			textView.setText(serverName);
		}
	}

	public static void setText(String name, TextView textView)
	{
		if(name != null && textView != null)
		{
			textView.setText(name);
		}
	}

	/**
	 * The view keeps its old text when the lookup returns null, so a stale name can remain if the
	 * row is gone.
	 */
	public static void setNameText(String tableName, long id, TextView textView)
	{
		if(id > 0 && textView != null && tableName != null && tableName.length() > 0)
		{
			String name = SqlEntity.queryStringById(tableName, "name", (int) id);
			if(name != null)
			{
				textView.setText(name);
			}
		}
	}

	/**
	 * DateFormat.format treats the boxed long as milliseconds since the epoch, while
	 * calcAccountBalance compares dates in seconds, so callers holding seconds must convert first.
	 */
	public static void setDateText(long date, TextView textView)
	{
		if(textView != null)
		{
			textView.setText(dateTimeFormat.format(date));
		}
	}

	public static void setShortDateText(long date, TextView textView)
	{
		if(textView != null)
		{
			textView.setText(dateFormat.format(date));
		}
	}

	/**
	 * Every element must be a MemberShareInfo because of the cast, and each member costs one
	 * query. Names are joined with a bare "," (no space), unlike the ", " used by
	 * joinColumnValues.
	 */
	public static void setMemberNames(ArrayList memberIds, TextView textView)
	{
		if(memberIds != null && memberIds.size() > 0 && textView != null)
		{
			StringBuffer s = new StringBuffer(128);
			for (int i = 0; i < memberIds.size(); i++)
			{
				s.append(SqlEntity.queryStringById("TBL_MEMBERINFO", "name", (int) ((MemberShareInfo)memberIds.get(i)).getMemberId()));
				if(i != memberIds.size() - 1)
				{
					s.append(",");
				}
			}
			textView.setText(s.toString());
		}
	}

	/**
	 * The same listener receives both OK and Cancel and separates them by which, while the
	 * back-key cancel goes through AlertDialogCancelListener.
	 */
	public static void showAlertDialog(Context context, int msgId, final DialogInterface.OnClickListener listener)
	{
		if(context == null)
			return;

		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setTitle(R.string.txtAlertTitleInfo);
		dlg.setMessage(msgId);
		dlg.setIcon(android.R.drawable.ic_dialog_alert);
		dlg.setCancelable(true);

		dlg.setNegativeButton(R.string.txtCancel, listener);
		dlg.setPositiveButton(R.string.txtOK, listener);
		dlg.setOnCancelListener(new AlertDialogCancelListener(listener));

		dlg.show();
	}

	/**
	 * Only context is checked, so edtName must be non-null. It becomes the dialog's content view,
	 * so it must not already be attached to another parent.
	 */
	public static void showNameInputDialog(Context context, EditText edtName, final DialogInterface.OnClickListener listener)
	{
		if(context == null)
			return;

		AlertDialog.Builder dlg = new AlertDialog.Builder(context);

		edtName.setSelectAllOnFocus(true);

		dlg.setView(edtName);
		dlg.setTitle(R.string.inputNameTitle);
		dlg.setIcon(android.R.drawable.ic_dialog_alert);
		dlg.setCancelable(true);

		dlg.setNegativeButton(R.string.txtCancel, listener);
		dlg.setPositiveButton(R.string.txtOK, listener);
		dlg.setOnCancelListener(new NameInputCancelListener(listener));

		dlg.show();
	}

	/**
	 * A null msg shows nothing and never calls the listener, so a caller waiting on the listener
	 * gets no callback. isInfo picks only the title and icon, and the dialog has just an OK
	 * button.
	 */
	public static void showInfoOrErrorDialog(Context context, String msg,
		boolean isInfo,
		final DialogInterface.OnClickListener listener)
	{
		if(context == null || msg == null)
			return;

		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		if(isInfo)
		{
			dlg.setTitle(R.string.txtAlertTitleInfo);
			dlg.setIcon(android.R.drawable.ic_dialog_info);
		}
		else
		{
			dlg.setTitle(R.string.txtAlertTitleError);
			dlg.setIcon(android.R.drawable.ic_dialog_alert);
		}
		dlg.setMessage(msg);
		dlg.setPositiveButton(R.string.txtOK, listener);
		dlg.setCancelable(true);
		dlg.setOnCancelListener(new PositiveCancelListener(listener));

		dlg.show();
	}

	/**
	 * A cancel is reported to the listener as BUTTON_POSITIVE, so OK and back-out look the same,
	 * and a null listener is allowed on both paths.
	 */
	public static void showMessageDialog(Context context, String title, String msg,
		final DialogInterface.OnClickListener listener)
	{
		if(context == null || title == null || msg == null)
			return;

		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setTitle(title);
		dlg.setIcon(android.R.drawable.ic_dialog_info);
		dlg.setMessage(msg);
		dlg.setPositiveButton(R.string.txtOK, listener);
		dlg.setCancelable(true);
		dlg.setOnCancelListener(new NullSafeCancelForwarder(listener));

		dlg.show();
	}

	/**
	 * A resource id of 0 omits that button. With both ids 0 the dialog has no buttons and closes
	 * only by cancelling.
	 */
	public static void showTitledDialog(Context context, String title, String msg, int okResId, int cancelResId,
		final DialogInterface.OnClickListener listener)
	{
		if(context == null || title == null || msg == null)
			return;

		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setTitle(title);
		dlg.setIcon(android.R.drawable.ic_dialog_info);
		dlg.setMessage(msg);
		if(okResId != 0)
		{
			dlg.setPositiveButton(okResId, listener);
		}
		if(cancelResId != 0)
		{
			dlg.setNegativeButton(cancelResId, listener);
		}
		dlg.setCancelable(true);
		dlg.setOnCancelListener(new TitledDialogCancelListener(listener));

		dlg.show();
	}

	/**
	 * cancelId 0 leaves only OK; the positive button is always present.
	 */
	public static void showInfoDialog(Context context, int msgId, int cancelId, final DialogInterface.OnClickListener listener)
	{
		if(context == null)
			return;

		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setTitle(R.string.txtAlertTitleInfo);
		dlg.setIcon(android.R.drawable.ic_dialog_info);
		dlg.setMessage(msgId);
		dlg.setPositiveButton(R.string.txtOK, listener);
		if(cancelId != 0)
		{
			dlg.setNegativeButton(cancelId, listener);
		}
		dlg.setCancelable(true);
		dlg.setOnCancelListener(new NegativeCancelListener(listener));

		dlg.show();
	}

    /**
     * OK has no listener, and EmptyCancelListener forwards to nothing, so this dialog never
     * reports back to the caller; emptyCancel only decides whether a cancel listener is set at
     * all.
     */
    public static void showInfoMessage(Context context, int msgId, final boolean emptyCancel)
    {
        if(context == null)
            return;

        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setTitle(R.string.txtAlertTitleInfo);
        dlg.setIcon(android.R.drawable.ic_dialog_info);
        dlg.setMessage(msgId);
        dlg.setPositiveButton(R.string.txtOK, null);
        dlg.setCancelable(true);
        if(emptyCancel)
            dlg.setOnCancelListener(new EmptyCancelListener());

        dlg.show();
    }

    /**
     * The check runs only in debug mode or when no local password is required; otherwise, or when
     * the account row is missing, the result is false. For example, a computed balance of 3000
     * cents against a warningbalance of 5000 gives true, and an equal value also counts as low.
     */
    static boolean hasLowBalanceWarning(int account)
    {
        boolean hasWarning = false;

        if(MyApp.debugMode || !UserInfo.getInstance().isNeedLocalPassword())
        {
            String sql = "select * from tbl_accountinfo where id = " + account;
            Cursor cursor = AppFrame.getInstance().getDatabase().rawQuery(sql , null);
            if(cursor.moveToNext())
            {
                // balancedate is the start of the window that calcAccountBalance sums from, and
                // balance is the amount the account held at that point.
                long originDate = cursor.getLong(cursor.getColumnIndexOrThrow("balancedate"));
                long originBalance = cursor.getLong(cursor.getColumnIndexOrThrow("balance"));
                long hasBalance = cursor.getLong(cursor.getColumnIndexOrThrow("hasbalance"));
                long warningFlag = cursor.getLong(cursor.getColumnIndexOrThrow("haswarning"));
                long warningBalance = cursor.getLong(cursor.getColumnIndexOrThrow("warningbalance"));

                if(0 != hasBalance && 0 != warningFlag)
                {
                    long balance = calcAccountBalance(account, originDate, originBalance);

                    if(balance <= warningBalance)
                    {
                        hasWarning = true;
                    }
                }
            }
            cursor.close();
        }

        return hasWarning;
    }

    /**
     * Configured means both username and password are non-empty. Otherwise the account manager is
     * started for result with request code 2, and false is returned at once, before the user acts,
     * so the outcome arrives later through the activity's result callback.
     */
    public static boolean checkAccountConfigured(Activity activity)
    {
        boolean configured = false;
        UserInfo userInfo = UserInfo.getInstance();

        if(null != userInfo.getUsername() && (userInfo.getUsername().length() > 0)
            && null != userInfo.getPassword() && (userInfo.getPassword().length() > 0))
            configured = true;

        if(!configured)
        {
            Intent intent = new Intent();

            intent.setClass(activity, AccountMgrDlg.class);
            activity.startActivityForResult(intent, 2);
        }

        return configured;
    }

	/**
	 * Any stored value other than 1 skips the dialog and calls the listener at once with a null
	 * dialog and BUTTON_POSITIVE, so the listener must accept a null dialog. In the dialog, OK
	 * goes through NetworkWarningClickListener to save the choice first, Cancel goes straight to
	 * the caller, and back-out is reported as BUTTON_NEGATIVE.
	 */
	public static void showNetworkWarning(Context context, DialogInterface.OnClickListener listener) {
		if(1L != UserProfile.getLongProperty("ShowNetworkWarning", 1L))
		{
			listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
			return;
		}

		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		LayoutInflater factory = LayoutInflater.from(context);
		final View textEntryView = factory.inflate(R.layout.network_warning, null);
		final CheckBox checkBox = (CheckBox) textEntryView.findViewById(R.id.cbEnableNetworkWarning);
		// Past the early return this condition evaluates to false, so the box starts unchecked.
		checkBox.setChecked(1L != UserProfile.getLongProperty("ShowNetworkWarning", 1L));

		final NetworkWarningClickListener networkListener =
			new NetworkWarningClickListener(checkBox, listener);

		dlg.setView(textEntryView);
		dlg.setTitle(R.string.txtAlertTitleInfo);
		dlg.setMessage(R.string.txtNetworkWarning);
		dlg.setIcon(android.R.drawable.ic_dialog_alert);
		dlg.setCancelable(true);

		dlg.setNegativeButton(R.string.txtCancel, listener);
		dlg.setPositiveButton(R.string.txtOK, networkListener);
		dlg.setOnCancelListener(new NegativeCancelForwarder(listener));

		dlg.show();
	}

	/**
	 * Follows the same pattern as showNetworkWarning with its own "ShowRemoteQueryWarning" flag,
	 * but has no negative button, and a cancel is forwarded as BUTTON_POSITIVE, so backing out
	 * proceeds like OK.
	 */
	public static void showRemoteQueryWarning(Context context, DialogInterface.OnClickListener listener) {
		if(1L != UserProfile.getLongProperty("ShowRemoteQueryWarning", 1L))
		{
			listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
			return;
		}

		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		LayoutInflater factory = LayoutInflater.from(context);
		final View textEntryView = factory.inflate(R.layout.network_warning, null);
		final CheckBox checkBox = (CheckBox) textEntryView.findViewById(R.id.cbEnableNetworkWarning);
		checkBox.setChecked(1L != UserProfile.getLongProperty("ShowRemoteQueryWarning", 1L));

		final RemoteQueryWarningListener networkListener =
			new RemoteQueryWarningListener(checkBox, listener);

		dlg.setView(textEntryView);
		dlg.setTitle(R.string.txtAlertTitleInfo);
		dlg.setMessage(R.string.txtFromServerPrompt);
		dlg.setIcon(android.R.drawable.ic_dialog_alert);
		dlg.setCancelable(true);

		dlg.setPositiveButton(R.string.txtOK, networkListener);
		dlg.setOnCancelListener(new CancelClickForwarder(listener));

		dlg.show();
	}

	/**
	 * isForAccountListView is false, so selectedId never reaches the SQL and all TBL_MONEYTYPE
	 * rows are listed by orderno.
	 */
	static int[] showMoneyTypeChoice(Context context,
		int selectedId,
		final DialogInterface.OnClickListener listener)
	{
		String sql = buildSelectQuery("TBL_MONEYTYPE", false, selectedId, false);
		return showItemsDialog(context, sql, listener);

	}

	/**
	 * Returns row ids in the same order as the shown names, so the listener maps its which index
	 * to an id with idArray[which]. An empty result shows a dialog with no items and returns an
	 * empty array. The cursor is closed in finally even if showing the dialog throws.
	 */
	private static int[] showItemsDialog(Context context, String sql,
		final DialogInterface.OnClickListener listener)
	{
		if(context == null || sql == null)
			return null;

		Cursor cursor = null;
		int[] idArray = null;
		try
		{
			cursor = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
			int count = cursor.getCount();
			String[] strName = new String[count];
			idArray = new int[count];
			int index = 0;
			while(cursor.moveToNext())
			{
				strName[index] = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				idArray[index] = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
				index++;
			}

			new AlertDialog.Builder(context).setItems(strName, listener).show();
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}

		return idArray;
	}

	//获取渲染账户的SQL语句
	static String buildSelectQuery(String tableName, boolean isForAccountListView, long selectedId, boolean sortByPinyin)
	{
		if(tableName == null)
		{
			return "";
		}

		StringBuilder query = new StringBuilder("select *, id as _id from ").append(tableName);
		if(isForAccountListView)
		{
			query.append(" where enable = 1 ");
			if(selectedId > 0)
			{
				query.append(" or id = ").append(selectedId);
			}
		}

		if(sortByPinyin)
		{
			// "BasicSortStyle" 0 sorts by orderno, and any other value sorts by pinyin; the
			// setting is consulted only when sortByPinyin is true.
			if(UserProfile.getLongProperty("BasicSortStyle", 0L) == 0)
			{
				query.append(" order by orderno ASC ");
			}
			else
			{
				query.append(" order by pinyin ASC ");
			}
		}
		else
		{
			query.append(" order by orderno ASC ");
		}

		return query.toString();
	}

	//获取渲染账户选中的所有字段的SQL语句
	static String buildIncludeAllQuery(Context context, String tableName)
	{
		if(tableName == null)
		{
			return "";
		}

		StringBuilder query = new StringBuilder("select * from ");
		query.append("( select -1 as id, -1 as _id, '")
			.append(context.getResources().getString(R.string.txtFullString))
			.append("' as name, 1 as enable, 0 as orderno, '0' as pinyin from TBL_ACCOUNTINFO ")
			.append("UNION select id, id as _id, name, enable, orderno, pinyin from ")
			.append(tableName)
			.append(" where enable = 1 ");
		if(UserProfile.getLongProperty("BasicSortStyle", 0L) == 0)
		{
			query.append(" order by orderno ASC) ");
		}
		else
		{
			query.append(" order by pinyin ASC) ");
		}
		return query.toString();
	}

	/**
	 * 生成用,分隔的列表值
	 * @param idListStr 以","分隔的Id列表
	 * @param colName 要输出的列
	 * @param tblName 要输出的表
	 */
	public static String joinColumnValues(String idListStr, String colName, String tblName)
	{
		String valueString = "";

		if(idListStr != null && idListStr.length() != 0)
		{
			String sql = String.format("select %s from %s where id in (%s) order by orderno ", colName, tblName, idListStr);
			Cursor cursor = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
			while(cursor.moveToNext())
			{
				if(valueString.length() == 0)
				{
					valueString += cursor.getString(cursor.getColumnIndex(colName));
				}
				else
				{
					valueString += ", " + cursor.getString(cursor.getColumnIndex(colName));
				}
			}
			cursor.close();
		}

		return valueString;
	}

    /**
     * Lists enabled sub types whose main type (id/10000) is also enabled. A pattern that is blank
     * after trimming returns a null cursor, while a null or empty pattern returns every row. When
     * toPinyin leaves the lowercased pattern unchanged, each character may be followed by
     * anything, so "cf" becomes LIKE '%c%f%' on _pinyin; otherwise the whole pattern is a contains
     * match on _name.
     */
    public static Cursor queryOutgoSubTypes(String pattern)
    {
        Cursor cursor = null;
        StringBuffer sql = new StringBuffer(64);

        sql.append("SELECT a.id as _id, a.name as _name, a.pinyin as _pinyin FROM TBL_OUTGOSUBTYPEINFO a ").
            append("JOIN TBL_OUTGOMAINTYPEINFO b ON b.enable=1 AND a.id/10000=b.id ").
            append("WHERE a.enable = 1 ");

        if(pattern != null && pattern.length() > 0)
        {
            pattern = pattern.trim().toLowerCase();
            if(pattern.length() <= 0)
            {
                return cursor;
            }

            String pinyinStr = PinyinConverter.toPinyin(pattern);
            if(pinyinStr.equalsIgnoreCase(pattern))
            {
                sql.append(String.format(" AND _pinyin LIKE '%s' ESCAPE '|' ",
                    SqlEntity.escapeSql(escapeLikePattern(pinyinStr, true))));
            }
            else
            {
                sql.append(String.format(" AND _name LIKE '%s' ESCAPE '|' ",
                    SqlEntity.escapeSql(escapeLikePattern(pattern, false))));
            }
        }

        // No space precedes ORDER BY, but each appended clause above ends with a space.
        sql.append("ORDER BY _pinyin ASC");

        cursor = AppFrame.getInstance().getDatabase().rawQuery(sql.toString(), null);

        return cursor;
    }

    /**
     * Applies the same pinyin or name matching as queryOutgoSubTypes to any table with id, name,
     * pinyin and enable columns; tableName is appended as written.
     */
    public static Cursor queryEnabledItems(String pattern, String tableName)
    {
        Cursor cursor = null;
        StringBuffer sql = new StringBuffer(64);

        sql.append("SELECT id as _id, name as _name, pinyin as _pinyin, enable FROM ").append(tableName).
            append(" WHERE enable = 1 ");

        if(pattern != null && pattern.length() > 0)
        {
            pattern = pattern.trim().toLowerCase();
            if(pattern.length() <= 0)
            {
                return cursor;
            }

            String pinyinStr = PinyinConverter.toPinyin(pattern);
            if(pinyinStr.equalsIgnoreCase(pattern))
            {
                sql.append(String.format(" AND _pinyin LIKE '%s' ESCAPE '|' ",
                    SqlEntity.escapeSql(escapeLikePattern(pinyinStr, true))));
            }
            else
            {
                sql.append(String.format(" AND _name LIKE '%s' ESCAPE '|' ",
                    SqlEntity.escapeSql(escapeLikePattern(pattern, false))));
            }
        }

        sql.append("ORDER BY _pinyin ASC");

        cursor = AppFrame.getInstance().getDatabase().rawQuery(sql.toString(), null);

        return cursor;
    }

	/**
	 * A negative id gives "", and an id at or beyond the Times array length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getTimeName(Context context, int selectedId)
	{
		if(selectedId < 0)
			return "";
		String[] asTimeOptions = context.getResources().getStringArray(R.array.Times);

		return asTimeOptions[selectedId];
	}

	public static String getReimburseSetting(Context context, int reimburseTypeId)
	{
		if(context == null)
			return "";
		String reimburseSetting = "";
		String[] asReimburseType = context.getResources().getStringArray(R.array.ReimburseSetting);
		// Ids are shifted by one, so id -1 maps to entry 0; with three entries, ids -1 to 1 are
		// valid and any other id gives "".
		if(reimburseTypeId + 1 < 0 || reimburseTypeId + 1 >= asReimburseType.length)
		{
			return reimburseSetting;
		}
		reimburseSetting = asReimburseType[reimburseTypeId + 1];
		return reimburseSetting;
	}

	public static boolean isValidEmail(String email)
	{
		String str =
			"[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+";
		Pattern pattern = Pattern.compile(str, Pattern.CASE_INSENSITIVE);
		Matcher matched = pattern.matcher(email);
		return matched.matches();
	}

	/**
	 * This method and the three below are thin wrappers over SqlEntity; amounts such as balance
	 * and warningbalance are stored as long cents.
	 */
	public static long toCents(double money)
	{
		return SqlEntity.toCents(money);
	}

	public static double getAmount(long cents)
	{
        return SqlEntity.centsToDouble(cents);
	}

	public static String formatMoney(double money)
	{
		return SqlEntity.formatPlainAmount(money);
	}

	public static String formatAmount(long cents)
	{
		return SqlEntity.centsToString(cents);
	}

    /**
     * Returns "" when context is null or the account does not exist. Otherwise it fills
     * txtBalanceWarning with the account name and the threshold formatted from cents.
     */
    static String buildBalanceWarning(Context context, int account)
    {
        String warning = "";

        if(context != null && SqlEntity.existsById("TBL_ACCOUNTINFO", account))
        {
            String accountName = "";
            String sql = "select * from tbl_accountinfo where id = " + account;
            Cursor cursor = AppFrame.getInstance().getDatabase().rawQuery(sql , null);
            long warningBalance = 0L;
            if(cursor.moveToNext())
            {
                warningBalance = cursor.getLong(cursor.getColumnIndexOrThrow("warningbalance"));
                accountName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            }
            cursor.close();

            warning = String.format(context.getText(R.string.txtBalanceWarning).toString(),
                accountName, formatAmount(warningBalance));
        }

        return warning;
    }

    /**
     * Sums each kind of movement dated from minDate up to now, with both bounds in seconds,
     * skipping rows with isdelete set. SUM over no rows yields NULL, which Cursor.getLong reads as
     * 0. For example, 10000 + income 2000 − outgo 9000 − transfer out 500 + transfer in 1500 =
     * 4000. Entries dated after now are not counted.
     */
    static long calcAccountBalance(long account, long minDate, long originBalance)
    {
        long maxDate = new Date().getTime() / 1000;
        long outgoAmount = 0;
        long incomeAmount = 0;
        long transoutAmount = 0;
        long transinAmount = 0;
        String sql = null;
        Cursor cursor = null;

        sql = String.format("select sum(money) from TBL_OUTGOINFO " +
            "where outgodate >= %d and outgodate <= %d and accountid = %d and isdelete = 0",
            minDate, maxDate, account);
        cursor = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
        while(cursor.moveToNext())
        {
            outgoAmount = cursor.getLong(0);
        }
        cursor.close();

        sql = String.format("select sum(money) from TBL_INCOMEINFO " +
            "where incomedate >= %d and incomedate <= %d and accountid = %d and isdelete = 0",
            minDate, maxDate, account);
        cursor = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
        while(cursor.moveToNext())
        {
            incomeAmount = cursor.getLong(0);
        }
        cursor.close();

        sql = String.format("select sum(transferoutmoney) from TBL_TRANSFERINFO " +
            "where date >= %d and date <= %d and transferoutaccountid = %d and isdelete = 0",
            minDate, maxDate, account);
        cursor = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
        while(cursor.moveToNext())
        {
            transoutAmount = cursor.getLong(0);
        }
        cursor.close();

        sql = String.format("select sum(transferinmoney) from TBL_TRANSFERINFO " +
            "where date >= %d and date <= %d and transferinaccountid = %d and isdelete = 0",
            minDate, maxDate, account);
        cursor = AppFrame.getInstance().getDatabase().rawQuery(sql, null);
        while(cursor.moveToNext())
        {
            transinAmount = cursor.getLong(0);
        }
        cursor.close();

        return originBalance + incomeAmount - outgoAmount - transoutAmount + transinAmount;
    }

    /**
     * Turns the warning off and zeroes the threshold, so hasLowBalanceWarning returns false for
     * this account until it is set again.
     */
    static void clearBalanceWarning(int account)
    {
        String sql = "UPDATE tbl_accountinfo SET haswarning = 0, warningbalance = 0 where id = " + account;
        AppFrame.getInstance().getDatabase().execSQL(sql);
    }

    /**
     * Uses request code 2, the same code as checkAccountConfigured, so both results arrive through
     * one branch of the activity's result handling.
     */
    public static void openAccountManager(Activity activity)
    {
        Intent intent = new Intent();

        intent.setClass(activity, AccountMgrDlg.class);
        activity.startActivityForResult(intent, 2);
    }

	/**
	 * Uses the app-wide context from AppFrame, so it can be called without an activity. A null or
	 * empty msg shows nothing, and both paths return null.
	 */
	public static Animation showToast(String msg)
	{
		Context context = AppFrame.getInstance().getContext();
		if(msg == null || msg.length() == 0)
			return null;
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		return null;
	}

	/**
	 * An id of 0 leaves msg null, so no toast appears.
	 */
	public static Animation showToast(Context context, int id)
	{
		String msg = null;
        if (id != 0) {
            msg = context.getResources().getText(id).toString();
        }

		return showToast(msg);
	}

	/**
	 * Hiding uses the edit's window token, so the edit must be attached to a window for this to
	 * take effect.
	 */
	public static void hideKeyboard(Activity activity, EditText textEdit)
	{
		if(activity == null || textEdit == null)
			return;

		InputMethodManager imm =
			(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive())
			imm.hideSoftInputFromWindow(textEdit.getWindowToken(), 0);
	}

	/**
	 * The dialog cannot be dismissed by back or an outside touch; with supportCancel the only way
	 * out is the Cancel button, whose click goes to listener. Style calls take effect only before
	 * the dialog is shown, so call this first. A null progress returns null.
	 */
	public static ProgressUpdater setupProgressDialog(ProgressDialog progress, boolean indeterminate,
		boolean supportCancel,
		DialogInterface.OnClickListener listener)
	{
		if(progress == null)
			return null;

		if(indeterminate)
		{
			progress.setIndeterminate(true);
		}
		else
		{
			progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		progress.setCancelable(false);
		if(supportCancel)
			progress.setButton(MyApp.appContext.getResources().getText(R.string.txtCancel).toString(), listener);

		return new ProgressUpdater(progress);
	}

	// Escapes LIKE wildcards with '|' and adds "%%" (a literal % after String.format)
	private static String escapeLikePattern(String pattern, boolean prefixed)
	{
		if(pattern != null && pattern.length() > 0)
		{
			StringBuffer p = new StringBuffer(pattern.length() * 2);

			p.append("%%");
			char ch;
			for(int i = 0; i < pattern.length(); i++)
			{
				ch = pattern.charAt(i);
				if(ch == '|')
				{
					p.append("||");
				}
				else if(ch == '%')
				{
					p.append("|%");
				}
				else if(ch == '_')
				{
					p.append("|_");
				}
				else
				{
					p.append(ch);
				}

				// With prefixed set a wildcard follows every character; otherwise only the last
				// character gets one.
				if(prefixed || i == pattern.length() - 1)
				{
					p.append("%%");
				}
			}

			return p.toString();
		}
		return "";
	}

    /**
     * These formatters are shared static instances that use the default locale and time zone.
     * SimpleDateFormat keeps mutable state, so concurrent use from several threads needs separate
     * instances.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static final SimpleDateFormat timeDateShortFormat = new SimpleDateFormat("HH:mm:ss yy-MM-dd");

    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("yy-MM-dd");

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public static final SimpleDateFormat timeDateFormat = new SimpleDateFormat("HH:mm yyyy-MM-dd");

    public static final SimpleDateFormat dateTimeMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

}
