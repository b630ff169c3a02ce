/*
 * Turns sync XML nodes into records: parseKey maps node names "o", "p" and "q", compared
 * case-insensitively, to Outgo, Income and TransferItem built by their fromXml methods. After a
 * successful run, onFinished stores the parse result's timestamp under the configured year and
 * month.
 */
package com.lanrovan.sync;

import com.lanrovan.UserInfo;
import com.lanrovan.data.Income;
import com.lanrovan.data.Outgo;
import com.lanrovan.data.SyncRecord;
import com.lanrovan.data.TransferItem;

import org.w3c.dom.Element;

/**
 * 分析收入,支出,转账 节点
 */
public final class SyncItemParser extends XmlParserTask {

	/**
	 * Both default to 0 and are passed to UserInfo.saveModifyTime as they stand, so set them
	 * before the task finishes.
	 */
	private long year;
	private long month;
	
	@Override
	protected final SyncRecord parseKey(String nodeName, Element contentEle) {
		// Stays null for unknown names or null arguments, so the caller gets no record for those
		// nodes.
		SyncRecord record = null;

		if (nodeName != null && contentEle != null) {
			// 支出
			if (nodeName.equalsIgnoreCase("o")) {
				record = Outgo.fromXml(contentEle);
			} else if (nodeName.equalsIgnoreCase("p")) {// 收入
				record = Income.fromXml(contentEle);
			} else if (nodeName.equalsIgnoreCase("q")) {
				record = TransferItem.fromXml(contentEle);
			}
		}

		return record;
	}

	public final void setYear(long year) {
		this.year = year;
	}

	@Override
	protected final void onFinished(boolean succeed) {
		if (succeed) {
			// Any exception from the save is swallowed, so super.onFinished still runs even when
			// the timestamp is not stored.
			try {
				// 保存此次最后修改时间
				UserInfo.saveModifyTime(year, month, result.timestamp);
			} catch (Exception e) {
			}
		}

		super.onFinished(succeed);
	}

	public final void setMonth(long month) {
		this.month = month;
	}
}
