/*
 * Parses a cached XML response file on a worker thread and fills the shared TaskResult from the
 * attributes of its first wac-response element. Subclasses read the payload in parseBody, which
 * runs only after the header reports success. Every path ends in onFinished, so the manager is
 * told once per run.
 */
package com.lanrovan.sync;

import com.lanrovan.AppFrame;
import com.lanrovan.tab.R;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class ResponseParseTask extends BaseTask implements Runnable {

	private File responseFile;
	
	public ResponseParseTask() {
		super();
		responseFile = null;
	}

	/**
	 * Only the result, note and lastmodifytime attributes are read, and the others are ignored. A
	 * code of 0 or 10001 counts as success. So 10001 sets success to true, while 10002 leaves it
	 * false, yet the manager still runs the next task for any code of 10000 or more.
	 */
	private void readResult(Element parserResult) throws Exception {
		if (parserResult == null) {
			throw new NullPointerException("parserResult root = null");
		} else if (result == null) {
			return;
		}
		
		NamedNodeMap attrMap = parserResult.getAttributes();
		if (attrMap == null) {
			throw new Exception("There's no result info in Http response");
		}

		int nLength = attrMap.getLength();
		int i = 0;
		Attr attr;
		while (i < nLength) {
			attr = (Attr)attrMap.item(i);
			if (attr == null || attr.getName() == null) {
				i++;
				continue;
			}
			if (attr.getName().equals("result")) {
				result.code = Integer.parseInt(attr.getValue());
	        	result.success = (result.code == 0 || result.code == 10001);
	        } else if (attr.getName().equals("note")) {
	        	result.message = attr.getValue();
	        } else if (attr.getName().equals("lastmodifytime")) {
	        	result.timestamp = Long.parseLong(attr.getValue());
	        }
			i++;
	    }
	}
	
	/**
	 * Without a file, the failure is reported on the calling thread. Otherwise parsing runs on a
	 * new thread and execute returns at once.
	 */
	public final void execute() {
		if (responseFile == null) {
			result.success = false;
			result.code = -2;
            result.message = "缓存文件不存在，操作失败！";
			onFinished(false);
            return;
		}
		new Thread(this).start();
	}
	
	protected void parseBody(Element root) {
		
	}
	
	public void run() {
		try {
			final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// do not resolve external entities
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException pce) {
				// feature not supported by this parser
			}
			final DocumentBuilder db = dbf.newDocumentBuilder();
	        final Document document = db.parse(responseFile);
	        final NodeList nodes = document.getElementsByTagName("wac-response");
	        final Element root;
	        if (nodes != null && nodes.getLength() > 0
	        		&& Element.class.isInstance(nodes.item(0))) {
	        	root = (Element) nodes.item(0);
	        	readResult(root);
	        } else {
	        	// A missing wac-response root lands in the catch below with no exception text, so
	        	// the message is only the localized prefix.
	        	throw new Exception();
	        }
    		if (!this.result.success) {
    			onFinished(false);
        		return;
        	}
    		parseBody(root);
		} catch (Exception e) {
			// A failure already recorded by the header keeps its code and message. Only a run that
			// still looked successful is rewritten to code -9.
			if (result.success){
				result.success = false;
				result.code = -9;
				result.message = AppFrame.getInstance().getContext().getString(R.string.txtExceptionOper);
				if (e.getLocalizedMessage() != null) {
					result.message += e.getLocalizedMessage();
				} else if (e.getMessage() != null) {
					result.message += e.getMessage();
				}
			}
			onFinished(false);
        	return;
		}
		
		try {
			onFinished(true);
		} catch(Exception e) {
			// do nothing
		}
	}

	public final void setArgument(Object obj) {
		if (obj instanceof File) {
			responseFile = (File) obj;
		}
	}
    
}
