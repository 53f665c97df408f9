/*
 * Loads SDK settings from the raw resource hucnconfig into one shared instance, and can turn the
 * channel code into an API base URL. The constructor parses the resource with DOM and fills each
 * field through getXmlNodeValue, so any missing entry keeps its built-in default. isLoadSuccess
 * reports whether parsing finished without an exception. setApiUrlByXML reads channelCode, so its
 * result depends on what the constructor loaded, and it writes that result into Constant.BASE_URL.
 */
package com.evdeza.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 读取XML配置文件
 */
public class XMLConfig {

	private String appId = "YOUR_APP_ID"; //魔方参数
	private String channelCode = "1";  //渠道
	private String toutiaoAppName = "sanguo"; // 头条游戏名称
	private String channelId = "1";  //头条的渠道号
	private int toutiaoAppId = 0; // 头条的游戏id
	private int scoreMode = 0;
	/**
	 * Stays false when the resource does not exist, because the constructor then skips parsing.
	 */
	private boolean isSuccess = false;
	
	
	
	private static XMLConfig GameSDKConfig = null;

	/**
	 * Only the first call builds the instance and reads resources, and later calls ignore their
	 * context. Every call still logs the channel id, app id, app name and score mode.
	 */
	public static XMLConfig getInstance(Context context) {
		if (GameSDKConfig == null) {
			GameSDKConfig = new XMLConfig(context);
		}
		LogUtilSDcard.e("LFF", "Config=" + GameSDKConfig.getChannelId() + "/" + GameSDKConfig.getToutiaoAppId() + "/" + GameSDKConfig.getToutiaoAppName() + "/"
				+ GameSDKConfig.getScoreMode());
		return GameSDKConfig;
	}

	/**
	 * 读取 raw 资源 hucnconfig
	 */
	public XMLConfig(Context context) {
		
		// getIdentifier returns 0 when no raw resource named hucnconfig exists, and then every
		// field keeps its default.
		int cfgId = context.getResources().getIdentifier("hucnconfig", "raw", context.getPackageName());
		if(cfgId > 0){
			
			InputStream input = null;
	    	try {
	    		input = context.getResources().openRawResource(cfgId);
	            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	            DocumentBuilder builder = factory.newDocumentBuilder();
	            Document doc = builder.parse(input);
	            
	            appId = getXmlNodeValue(doc,"appId","YOUR_APP_ID");
	            channelId = getXmlNodeValue(doc,"channelId","1");
	            channelCode = getXmlNodeValue(doc,"channelCode","1");
	            
				toutiaoAppName = getXmlNodeValue(doc,"toutiaoAppName","sanguo");
				// parseInt throws on non-numeric text, and the catch then marks the load as
				// failed. Fields assigned earlier in this block keep the values already read.
				toutiaoAppId = Integer.parseInt(getXmlNodeValue(doc,"toutiaoAppId","0"));
				scoreMode = Integer.parseInt(getXmlNodeValue(doc,"scoreMode","0"));
	            
	            isSuccess = true;
	    	} catch (Exception e) {
	    		isSuccess = false;
	            e.printStackTrace();
	    	} finally {
	    		if(input != null){
	    			try {
	    				input.close();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
	    		}
	    	}
		}
	}

	public String getAppId() {
		return appId;
	}
	
	public String getChannelCode() {
		return channelCode;
	}
	
	public String getToutiaoAppName() {
		return toutiaoAppName;
	}
	
	public String getChannelId() {
		return channelId;
	}
	
	public int getToutiaoAppId() {
		return toutiaoAppId;
	}
	
	public int getScoreMode() {
		return scoreMode;
	}

	public boolean isLoadSuccess(){
		return isSuccess;
	}

	/**
	 * Scans every meta-data element below the root in document order and returns the value
	 * attribute of the first one whose name attribute equals name. With no match it returns the
	 * default passed in. A match without a value attribute gives an empty string, since DOM
	 * getAttribute returns that for absent attributes.
	 */
	private String getXmlNodeValue(Document document, String name, String value) {
		NodeList nodelist =  document.getDocumentElement().getElementsByTagName("meta-data");
		for (int i = 0; i < nodelist.getLength(); i++ ) {
			Element ele = (Element) nodelist.item(i);

			if(name.equals(ele.getAttribute("name"))){
				value = ele.getAttribute("value");
				break;
			}
		}
		return value;
	}

	/**
	 * 根据渠道码生成接口地址
	 */
	public void setApiUrlByXML() {
		if (TextUtils.isEmpty(channelCode))
			return;

		String[] array = channelCode.split("\\.");
		// The third part must be exactly one digit, so parseInt below cannot fail and the index is
		// 0 to 9.
		if (array.length >= 3 && chkRegex(array[2], "^\\d$")) {
			String baseUrl = "http://" + array[1] + ".";
			if (array[0].equals("s"))
				baseUrl = "https://" + array[1] + ".";

			int domainSuffix = Integer.parseInt(array[2]);
			// Indices 4 to 9 fall back to the first domain, which keeps the array access in range.
			if (domainSuffix > 3)
				domainSuffix = 0;
			String[] domains = { "api-a.example", "api-b.example", "api-c.example", "api-d.example" };
			baseUrl += domains[domainSuffix];
			// A fourth part becomes the port only when it is one to five digits, and otherwise it
			// is dropped.
			if (array.length >= 4 && chkRegex(array[3], "^\\d{1,5}$")) {
				baseUrl += ":" + array[3];
			}
			baseUrl += "/";
			LogUtilSDcard.e(0, "LFF", "刷新api网址：" + baseUrl);
			Constant.BASE_URL = baseUrl;
		}
	}

	/**
	 * Null is matched as empty text. Both patterns are anchored with ^ and $, so find succeeds
	 * only when the whole string matches.
	 */
	private boolean chkRegex(String str, String exp) {
		if (str == null)
			str = "";
		Pattern p = Pattern.compile(exp, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(str);
		return m.find();
	}

}
