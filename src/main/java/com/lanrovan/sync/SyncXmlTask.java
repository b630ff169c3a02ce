/*
 * Turns each child element of a sync response into the matching data record by its tag name, and
 * XmlParserTask then marks that record synced and saves it. A wac-prefer element is handled here
 * instead: its default money type id goes straight into UserInfo and no record is returned. In
 * prefer mode, records whose id is not positive are dropped. A successful finish stores
 * result.timestamp as the base modify time unless disablePersist was called.
 */
package com.lanrovan.sync;

import android.content.res.Resources;

import com.lanrovan.AppFrame;
import com.lanrovan.UserInfo;
import com.lanrovan.tab.R;
import com.lanrovan.data.Account;
import com.lanrovan.data.AccountType;
import com.lanrovan.data.FriendlyLink;
import com.lanrovan.data.IncomeMainType;
import com.lanrovan.data.Loan;
import com.lanrovan.data.MemberInfo;
import com.lanrovan.data.MoneyType;
import com.lanrovan.data.NewsType;
import com.lanrovan.data.OutgoMainType;
import com.lanrovan.data.OutgoSubType;
import com.lanrovan.data.Payback;
import com.lanrovan.data.ProjectInfo;
import com.lanrovan.data.ScheduleIncome;
import com.lanrovan.data.ScheduleOutgo;
import com.lanrovan.data.SyncRecord;
import com.lanrovan.data.TradeTarget;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class SyncXmlTask extends XmlParserTask {

	/**
	 * Cleared by disablePersist. When it is false, onFinished skips saving the base modify time.
	 */
	protected boolean persistEnabled = true;
	
	/**
	 * Passed to the fromXml or fromElement calls that take it. It also drops any parsed record
	 * with an id of zero or less.
	 */
	private boolean preferMode = false;
	
	/**
	 * Reaches TaskManager through notifyStatus, so it is silent when notifications are disabled or
	 * no callback is set.
	 */
	private void notifyGenerateFixItem() {
		Resources resources = AppFrame.getInstance().getContext().getResources();
		String msg = resources.getString(R.string.promptGenerateFixItem);
		notifyStatus(msg);
	}
	
	protected final SyncRecord parseKey(String nodeName, Element node) {
		SyncRecord obj = null;
		do {
			if (nodeName == null || node == null) {
				break;
			}
			// Tag names are compared without case. An unknown tag leaves obj null, which
			// XmlParserTask logs as a failed parse.
			if (nodeName.equalsIgnoreCase("h")) {
				obj = MoneyType.fromXml(node);
			} else if (nodeName.equalsIgnoreCase("i")) {
				obj = AccountType.fromElement(node);
			} else if (nodeName.equalsIgnoreCase("a")) {
				obj = Account.fromElement(node, preferMode);
			} else if (nodeName.equalsIgnoreCase("b")) {
				obj = MemberInfo.fromXml(node, preferMode);
			} else if (nodeName.equalsIgnoreCase("f")) {
				obj = ProjectInfo.fromXml(node, preferMode);
			} else if (nodeName.equalsIgnoreCase("g")) {
				obj = TradeTarget.fromXml(node, preferMode);
			} else if (nodeName.equalsIgnoreCase("d")) {
				obj = OutgoMainType.fromXml(node, preferMode);
			} else if (nodeName.equalsIgnoreCase("e")) {
				obj = OutgoSubType.fromXml(node, preferMode);
			} else if (nodeName.equalsIgnoreCase("c")) {
				obj = IncomeMainType.fromXml(node, preferMode);
			} else if (nodeName.equalsIgnoreCase("m")) {
				obj = ScheduleOutgo.fromXml(node);
				// Every schedule is returned and saved. One that is not deleted also brings the user a
				// status message.
				if (obj != null && !((ScheduleOutgo) obj).isDeleted()) {
					notifyGenerateFixItem();
				}
			} else if (nodeName.equalsIgnoreCase("n")) {
				obj = ScheduleIncome.fromXml(node);
				if (obj != null && !((ScheduleIncome) obj).isDeleted()) {
					notifyGenerateFixItem();
				}
			} else if (nodeName.equalsIgnoreCase("bc")) {
				obj = Loan.fromXml(node);
			} else if (nodeName.equalsIgnoreCase("bk")) {
				obj = Payback.fromXml(node);
			} else if (nodeName.equalsIgnoreCase("bb")) {
				obj = NewsType.fromXml(node);
			} else if (nodeName.equalsIgnoreCase("l")) {
				obj = FriendlyLink.fromXml(node);
			} else if (nodeName.equalsIgnoreCase("wac-prefer")) {
				// System parameters, only the default money type id is read
				String defaultMoneyTypeId = null;
				final NamedNodeMap attrMap = node.getAttributes();
				if (attrMap == null) {
					// break leaves the do-while and returns null without touching UserInfo.
					break;
				}
				int nLength = attrMap.getLength();
				String attrKey = null;
				String attrValue = null;
				int i = 0;
				// Every attribute is scanned. When a key attribute equals moneyType, the id is
				// taken from the element's first child, so <wac-prefer
				// key="moneyType">5</wac-prefer> stores "5".
				while (i < nLength) {
					attrKey = attrMap.item(i).getNodeName();
					attrValue = attrMap.item(i).getNodeValue();
					if (attrKey.equalsIgnoreCase("key")) {
						if (attrValue.equalsIgnoreCase("moneyType")) {
							// find id value
							Node valueNode = node.getFirstChild();
							if (valueNode != null) {
								defaultMoneyTypeId = valueNode.getNodeValue();
							}
						}
					}
					i++;
				}
				if (defaultMoneyTypeId == null) {
					break;
				}
				UserInfo.getInstance().setDefaultMoneyTypeId(defaultMoneyTypeId);
				UserInfo.getInstance().saveUserInfo();
			}
			
			// Also applies to records built by the one-argument fromXml calls, such as schedules
			// and loans.
			if (preferMode && obj != null && obj.getId() <= 0) {
				obj = null;
			}
			
		} while (false);
	    return obj;
	}
	
	protected final void onFinished(boolean succeed) {
		if (succeed && persistEnabled) {
			try {
				// mark base time modified
				UserInfo.getInstance().setBaseModifyTime(result.timestamp);
				UserInfo.getInstance().saveUserInfo();
			} catch (Exception e) {
				// nothing to do
			}
		}
		super.onFinished(succeed);
	}
	
	public final void disablePersist() {
		persistEnabled = false;
	}
	
	public final void setPreferMode(boolean b) {
		preferMode = b;
	}

}
