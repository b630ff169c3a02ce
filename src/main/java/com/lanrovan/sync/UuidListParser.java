/*
 * Collects the text of every "wac-uuid" element in a response body into uuids, then reports the
 * result to the listener and hands the list to the callback.
 */
package com.lanrovan.sync;

import com.lanrovan.data.SyncRecord;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class UuidListParser extends ResponseParseTask {

	ArrayList uuids = new ArrayList();

	@Override
	protected final void parseBody(Element bodyEle) {
		if (bodyEle != null) {
			NodeList nodes = bodyEle.getElementsByTagName("wac-uuid");
			int len = nodes.getLength();
			for (int i = 0; i < len; i++) {
				Node child = nodes.item(i);
				if (child != null) {
					uuids.add(SyncRecord.getText(child));
				}
			}
		}
	}

	@Override
	protected final void onFinished(boolean succeed) {

		if (listener != null) {
			listener.onResult(result);
		}

		if (callback != null) {
			// On failure the callback gets null rather than whatever uuids were parsed.
			callback.onDone(succeed ? uuids : null);
		}
	}

}
