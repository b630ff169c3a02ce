/*
 * Loads app settings from XML into a lazily built singleton, and writes some of them into
 * AppFrame's static fields. On first access it makes sure a config.xml exists in the app data
 * directory, copying the bundled asset there if it is absent. It then parses the asset
 * config_flush.xml and after it the on-disk config.xml. Because the second parse overwrites the
 * first for any tag both set, the data-directory file wins. It needs AppFrame to already hold a
 * Context.
 */
package com.lanrovan;

import android.content.res.AssetManager;
import android.util.Log;

import com.lanrovan.data.SyncRecord;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class AppConfig {
	private static AppConfig instance = null;
	
	private String mc;
	private String buildVer;
	
	/**
	 * Reads only the direct element children of the first configs element. Tag names match
	 * case-insensitively and unknown tags are ignored. A null stream or a missing configs element
	 * leaves every value as it was.
	 */
	private void parseConfig(InputStream is) throws ParserConfigurationException, SAXException, IOException{
		if (is == null) {
			return;
		}
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(is);
		
		NodeList nodeList = doc.getElementsByTagName("configs");
		if (nodeList == null || nodeList.getLength() <= 0 || !(Element.class.isInstance(nodeList.item(0)))) {
			return;
		}
		
		//解析
		NodeList nodes = nodeList.item(0).getChildNodes();
		int count = nodes.getLength();
		Node node;
		String nodeName;
		String nodeValue;
		
		for(int index = 0; index < count; index++) {
			node = nodes.item(index);
			if(node == null || !(Element.class.isInstance(node))) {
				continue;
			}
			
			nodeName = node.getNodeName();
			nodeValue = SyncRecord.getText(node);
			
			// Skipping empty values keeps an empty tag from wiping out a value set by an earlier
			// parse or by the defaults.
			if (nodeName == null || nodeValue.length() <= 0) {
				continue;
			}
			
			if ("platform".equalsIgnoreCase(nodeName)) {
				AppFrame.platform = nodeValue;
			} else if ("server_url".equalsIgnoreCase(nodeName)) {
				AppFrame.serverUrl = nodeValue;
			} else if ("mc".equalsIgnoreCase(nodeName)) {
				mc = nodeValue;
			} else if ("build_ver".equalsIgnoreCase(nodeName)) {
				buildVer = nodeValue;
			}
		}
	}

	private AppConfig() {
		mc = "0";
		buildVer = "";
	}

	/**
	 * Copies the bundled config.xml to configPath in 1 KB chunks. A missing asset returns without
	 * creating the file; other errors are only logged.
	 */
	private static void copyConfigFile(String configPath) {
		//copy config.xml文件
		FileOutputStream fos = null;
		InputStream configInputStream = null;
		try {
			AssetManager assetMng = AppFrame.getInstance().getContext().getAssets();
			try {
				configInputStream = assetMng.open("config.xml");
			} catch (Exception e) {
				return;
			}

			fos = new FileOutputStream(configPath);
			byte[] buf = new byte[1024];
			int readBytes = 0;
			// read returns -1 at end of stream and may return fewer bytes than asked, so only the
			// count actually read is written.
			while (readBytes != -1) {
				readBytes = configInputStream.read(buf, 0, buf.length);
				if (readBytes > 0) {
					fos.write(buf, 0, readBytes);
				}
			}
		} catch (Exception ee) {
			Log.e("Config", "initConfigFile: " + ee.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (configInputStream != null) {
				try {
					configInputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	public static synchronized AppConfig getInstance() {
		if (AppConfig.instance == null) {
			// The instance is stored before any parsing, so a failed parse still leaves it cached
			// with its defaults and the files are not read again.
			AppConfig.instance = new AppConfig();
			String configPath = AppFrame.getDataPath(null) + "/config.xml";
			File file = new File(configPath);
			//文件存在，不拷贝；不存在，拷贝assets目录的即可
			if(!file.exists()){
				copyConfigFile(configPath);
			}
			
			//flush配置
			InputStream flushInputStream = null;
			try {
				AssetManager assetMng = AppFrame.getInstance().getContext().getAssets();
				flushInputStream = assetMng.open("config_flush.xml");
				// Parsed first so that the data-directory file below can override it; any failure
				// here is ignored silently.
				instance.parseConfig(flushInputStream);
			} catch (Exception e) {
			} finally {
				if (flushInputStream != null) {
					try {
						flushInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			try {
				if (configPath != null && configPath.length() > 0) {
					try (InputStream configStream = new BufferedInputStream(new FileInputStream(configPath), 8192)) {
						instance.parseConfig(configStream);
					}
				}
			} catch (Exception e) {
				Log.e("Config", "init: " + e.getMessage());
			}
		}
		
		return AppConfig.instance;
	}
	
	public final String getMc() {
		return mc;
	}

	public final String getBuildVer() {
		return buildVer;
	}
}
