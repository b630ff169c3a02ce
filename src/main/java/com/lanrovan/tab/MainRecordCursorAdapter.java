/*
 * Binds each money record row from a cursor. The _flag column picks an icon and amount colour; the
 * row also shows the amount, a type or transfer description, a remark with an optional target, and
 * a short date. Transfer rows query TBL_ACCOUNTINFO for account names each time a row is bound.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.lanrovan.UserInfo;
import com.lanrovan.data.SqlEntity;

public final class MainRecordCursorAdapter extends SimpleCursorAdapter {
    
    public MainRecordCursorAdapter(Context context, Cursor c, String[] from, int[] to) {
        super(context, R.layout.list_item_main_record, c, from, to);
        resources = context.getResources();
    }
    
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    	
    	// Flag 0 is outgo, 1 income and 2 transfer. Any other value gets the outgo icon and leaves
    	// the text colour as the reused view already had it.
    	long flag = cursor.getLong(cursor.getColumnIndexOrThrow("_flag"));
    	
    	TextView moneyText = (TextView) view.findViewById(R.id.tv_money_listview);
    	View iconView = view.findViewById(R.id.tv_icon_listview);
    	// flag: 0 outgo, 1 income, 2 transfer
    	switch ((int)flag) {
    	case 0:
    		iconView.setBackgroundResource(R.drawable.outgo_icon);
    		moneyText.setTextColor(resources.getColor(R.color.outgo_money));
    		break;
    	case 1:
    		iconView.setBackgroundResource(R.drawable.income_icon);
    		moneyText.setTextColor(resources.getColor(R.color.income_money));
    		break;
    	case 2:
    		iconView.setBackgroundResource(R.drawable.transfer_money_icon);
    		moneyText.setTextColor(resources.getColor(R.color.transfer_money));
    		break;
    	default:
    		iconView.setBackgroundResource(R.drawable.outgo_icon);
    		break;
    	}
    	// _money is read as a long and formatted by TabUtils.formatAmount. In multi-currency mode,
    	// the _moneyflag1 string goes in front.
    	String money = TabUtils.formatAmount(cursor.getLong(cursor.getColumnIndexOrThrow("_money")));
    	moneyText.setText(UserInfo.multiCurrency ? cursor.getString(cursor.getColumnIndexOrThrow("_moneyflag1")) + money : money);
    	
    	TextView typeText = (TextView) view.findViewById(R.id.tv_type_listview);
    	String typeName;
    	// A transfer row's type text fills txtTransferDes with the out and in account names. These
    	// are two database lookups for each bound row.
    	if (2L == flag) {
    		int out = cursor.getInt(cursor.getColumnIndexOrThrow("_transferoutaccountid"));
    		int in = cursor.getInt(cursor.getColumnIndexOrThrow("_transferinaccountid"));
    		typeName = resources.getString(R.string.txtTransferDes,
    				SqlEntity.queryStringById("TBL_ACCOUNTINFO", "name", out),
    				SqlEntity.queryStringById("TBL_ACCOUNTINFO", "name", in));
    	} else {
        	typeName = cursor.getString(cursor.getColumnIndexOrThrow("_name"));
        	// A null name becomes an empty string, so the row shows blank type text.
        	if (typeName == null) typeName = "";
    	}
    	typeText.setText(typeName);
    	
    	TextView remark = (TextView) view.findViewById(R.id.tv_remark_listview);
    	String remarkText = cursor.getString(cursor.getColumnIndexOrThrow("_comment"));

    	// Transfers get no target prefix. For flag 0 the target uses txtDisplayFormatWithTarget;
    	// every other flag uses the income format. The comment follows the formatted target, and a
    	// null comment adds nothing. With no target the remark stays as read, null included.
    	if (2L != flag) {
    		String target = cursor.getString(cursor.getColumnIndexOrThrow("_targetname"));
    		if (target != null) {
    			int resourceId = (0L == flag ? R.string.txtDisplayFormatWithTarget : R.string.txtDisplayFormatWithIncomeTarget);
    			remarkText = resources.getString(resourceId, target) + (remarkText == null ? "" : remarkText);
    		}
    	}
    	remark.setText(remarkText);
    	
    	TextView time = (TextView) view.findViewById(R.id.tv_time_listview);
    	// _outgodate holds seconds; multiplying by 1000 gives the milliseconds setShortDateText
    	// receives, for example 60 becomes 60000.
    	TabUtils.setShortDateText(cursor.getLong(cursor.getColumnIndexOrThrow("_outgodate")) * 1000L, time);
    }
    
    /**
     * Resources are taken once from the constructor's context and reused for every bound row.
     */
    private Resources resources;
}
