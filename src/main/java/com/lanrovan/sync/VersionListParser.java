/*
 * Builds a VersionItem for each "wac-version" element in a response body, filling verid,
 * description and ver from its attributes and content from its text. Items are appended to the
 * versions list in document order.
 */
package com.lanrovan.sync;

import com.lanrovan.data.SyncRecord;
import com.lanrovan.data.VersionItem;

import java.util.ArrayList;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class VersionListParser extends ResponseParseTask {
	private ArrayList versions = new ArrayList();

	/**
	 * The caller's list is kept by reference, so parsed items are appended to it and the caller
	 * can read them there after parsing.
	 */
	public final void setVersions(ArrayList in) {
		versions = in;
	}

	@Override
	protected final void parseBody(Element body) {
		if (body != null) {
			NodeList nodes = body
					.getElementsByTagName("wac-version");
			int len = nodes.getLength();
			for (int i = 0; i < len; i++) {
				VersionItem version = new VersionItem();
				Node child = nodes.item(i);

				NamedNodeMap attrs = child.getAttributes();
				if (attrs != null) {
					int len_attr = attrs.getLength();
					for (int j = 0; j < len_attr; j++) {
						Attr attr = (Attr) attrs.item(j);
						// Attribute names are matched case-sensitively, and other attributes are
						// ignored.
						if (attr != null && attr.getName() != null) {
							if (attr.getName().equals("verid")) {
								version.verId = attr.getValue();
							} else if (attr.getName().equals(
									"description")) {
								version.description = attr.getValue();
							} else if (attr.getName().equals(
									"ver")) {
								version.ver = attr.getValue();
							}
						}
					}
				}

				version.content = SyncRecord.getText(child);
				versions.add(version);
			}
		}
	}
}
