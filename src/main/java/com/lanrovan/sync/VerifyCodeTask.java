/*
 * Sets the code fetched by the previous task as a data record's uuid, serializes the record to XML
 * and hands the built request to the next task through onDone. setDataSource must be called before
 * execute.
 */
package com.lanrovan.sync;

import com.lanrovan.AppFrame;
import com.lanrovan.data.DataRecord;
import com.lanrovan.tab.R;

import java.util.ArrayList;

public final class VerifyCodeTask extends BaseTask {

	private String code;
	private DataRecord dataSource;

	@Override
	public final void execute() {
		try {
			if (code == null || code.length() == 0) {
				result.success = false;
				result.code = -7;
				result.message = "获取新建对象验证码失败，请稍后重新操作!";
				callback.onDone(null);
				return;
			}
			dataSource.setUuid(code);
			StringBuffer xml = new StringBuffer();
			dataSource.appendXml(xml);
			callback.onDone(RequestXml.buildRequestWithBody(xml.toString()));
		} catch (Exception e) {
			if (result.success){
				result.success = false;
				result.code = -7;
				result.message = AppFrame.getInstance().getContext().getString(R.string.txtExceptionOper);				
				if (e.getLocalizedMessage() != null) {
					result.message += e.getLocalizedMessage();
				} else if (e.getMessage() != null) {
					result.message += e.getMessage();
				}
				callback.onDone(null);
			}
		}
	}
	
	public final void setDataSource(DataRecord record) {
		dataSource = record;
	}
	
	@Override
	public final void setArgument(Object obj) {
		// Only the first element of the list is used. An empty list leaves code unset, so execute
		// fails with code -7.
		if (obj instanceof ArrayList) {
			ArrayList v = (ArrayList) obj;
			if (v != null && !v.isEmpty()) {
				code = (String) v.get(0);
			}
		}
	}

}
