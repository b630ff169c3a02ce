/*
 * Parses news entries from a sync response and remembers when they were synced. Each "k" child
 * becomes a News record that XmlParserTask saves, and a type-1 entry fills the shared result's
 * detail and extra.
 */
package com.lanrovan.sync;

import com.lanrovan.UserInfo;
import com.lanrovan.data.News;
import com.lanrovan.data.SyncRecord;

import org.w3c.dom.Element;

public final class NewsXmlTask extends XmlParserTask {

	protected final SyncRecord parseKey(String nodeName, Element node) {
		SyncRecord obj = null;
		do {
			if (nodeName == null || node == null) {
				break;
			}
			if (nodeName.equalsIgnoreCase("k")) {
				// Set for every "k" node, even when fromXml returns null.
				result.cancelled = true;
				News news = News.fromXml(node);
				obj = news;
				if (news != null && news.getType() == 1) {
					result.detail = news.getTitle();
					result.extra = news.getComments();
				}
			}
		} while (false);
	    return obj;
	}


	/**
	 * Only a successful run stores result.timestamp as the news base modify time, and a failed
	 * save is ignored.
	 */
	protected final void onFinished(boolean succeed) {
		if (succeed) {
			try {
				// mark news base time modified
                UserInfo.getInstance().setNewsBaseModifyTime(result.timestamp);
                UserInfo.getInstance().saveUserInfo();
			} catch (Exception e) {
				// nothing to do
			}
		}
		super.onFinished(succeed);
	}
}
