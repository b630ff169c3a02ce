/*
 * Walks the direct children of the response root and lets a subclass turn each element into a
 * SyncRecord by its tag name. Every record it gets back is marked synced and saved.
 */
package com.lanrovan.sync;

import android.util.Log;

import com.lanrovan.data.SyncRecord;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XmlParserTask extends ResponseParseTask {

	private boolean parseFailed;
	
	public XmlParserTask() {
		super();
		parseFailed = false;
	}
	
	protected abstract SyncRecord parseKey(String nodeName, Element domNode);

	protected final void parseBody(Element root) {
		if (root == null) {
			return;
		}
		NodeList children = root.getChildNodes();
		int nLength = children.getLength();
		Node child;
		Element thisNode;
		SyncRecord obj;
		for (int i = 0; i < nLength; i++) {
			child = children.item(i);
			if (child == null || child.getNodeName() == null) {
				continue;
			}
			if (!Element.class.isInstance(child)) {				
				continue;
			}
			// An exception from one node sets parseFailed, and the loop moves on to the next node.
			try {
				thisNode = (Element) child;
				obj = parseKey(child.getNodeName(), thisNode);
				if (obj != null) {
					obj.setSynced(true);
					obj.save();
				} else if (!child.getNodeName().equalsIgnoreCase("wac-prefer")) {
					Log.e("XmlParserDataTask", "Parse failed for node:" + child.getNodeName());
				}
			} catch (Exception e) {
				parseFailed = true;
			}
		}
	}
	
	/**
	 * Replaces the base version. The listener is skipped once any node has failed, but onDone is
	 * always sent so the manager still gets control.
	 */
	protected void onFinished(boolean succeed) {
		if (listener != null && !parseFailed) {
			listener.onResult(result);
		}
	    if (callback != null) {
	    	callback.onDone(null);
	    }
	}
}
