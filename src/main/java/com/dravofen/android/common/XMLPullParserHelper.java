/*
 * Turns an XML server response into typed lists. getJsonPack walks the XML with a pull parser. It
 * reads the datasetSize attribute of a dataset element and collects the text of each record
 * element as a JSON string. getList and getListPack then parse each string into the requested
 * class with fastjson, and getJson and getList drop the size. XML errors become AppException.xml,
 * while fastjson errors are only logged, keeping the items parsed so far.
 */
package com.dravofen.android.common;

import android.util.Xml;

import com.alibaba.fastjson.JSON;
import com.dravofen.android.base.AppException;
import com.dravofen.android.base.AppLog;
import com.dravofen.android.base.ResultData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLPullParserHelper {
	
	private static final String TAG = XMLPullParserHelper.class.getSimpleName();
	
	/**
	 * 解析XML中 record 节点口的数据
	 * @param response
	 * @throws AppException 
	 * @throws IOException 
	 */
	public static List<String> getJson(String response) throws IOException, AppException {
		// Same parse as getJsonPack, but the datasetSize value is discarded.
		return getJsonPack(response).getList();
	}
	
	public static ResultData<String> getJsonPack(String response) throws IOException, AppException {
		ResultData<String> resultData = new ResultData<String>(new ArrayList<String>(), 0);
		// A blank response or one starting with "ER" skips parsing and gives an empty list with
		// size 0.
		if (StringUtil.isBlank(response) || response.startsWith("ER")) {
			return resultData;
		}
		
		try {
			InputStream is = new ByteArrayInputStream(response.getBytes());
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("dataset".equals(parser.getName())) {
						// The size is read only when the element has attributes; 0 is passed to
						// GetterUtil.get as the fallback value.
						if (parser.getAttributeCount() > 0) {
							String value = parser.getAttributeValue("", "datasetSize");
							int datasetSize = GetterUtil.get(value, 0);
							resultData.setDatasetSize(datasetSize);
						}
						
					} else if ("record".equals(parser.getName())) { // <record>
						// nextText consumes the record's text and leaves the parser on its end
						// tag, so the next() below moves past the whole record.
						String str = parser.nextText();
						resultData.getList().add(str);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			throw AppException.xml(e);
		}
		
		return resultData;
	}
	
	/**
	 * 解析xml 
	 * @param <T>
	 * @param response 服务器响应信息
	 * @param cls 需要解析的数据类型
	 * @return 解析的数据列表, 没有数据时为空列表, 其他情况下将抛出异常
	 * @throws AppException 
	 * @throws IOException 
	 */
	public static <T> List<T> getList(String response, Class<T> cls) throws IOException, AppException {
		List<T> list = new ArrayList<T>();
		List<String> jsonList = getJson(response);
		
		try {
			// The catch sits outside the loop, so one bad string ends parsing: with records A
			// valid, B invalid, C valid, the list holds only A.
			for (String json : jsonList) {
				if (StringUtil.isNotBlank(json)) {
					T t = JSON.parseObject(json, cls);
					if (t != null)
						list.add(t);
				} else {
					// Blank records add nothing to the list.
					System.out.println("服务器返回数据为空");
				}
			}
		} catch (Exception e) {
			AppLog.error(TAG, e);
		}
		return list;
	}
	
	/**
	 * 解析xml 
	 * @param <T>
	 * @param responsePayload 服务器响应信息
	 * @param cls 需要解析的数据类型
	 * @return 解析的数据列表, 没有数据时为空列表, 其他情况下将抛出异常
	 * @throws AppException 
	 * @throws IOException 
	 */
	public static <T> ResultData<T> getListPack(String responsePayload, Class<T> cls) throws IOException, AppException {
		System.out.println("开始解析=" + responsePayload);
		ResultData<T> resultData = new ResultData<T>(new ArrayList<T>(), 0);
		
		ResultData<String> jsonPack = getJsonPack(responsePayload);
		// The size comes from the dataset attribute, not from counting records, so it can differ
		// from the list length.
		resultData.setDatasetSize(jsonPack.getDatasetSize());
		
		try {
			for (String json : jsonPack.getList()) {
				if (StringUtil.isNotBlank(json)) {
					T t = JSON.parseObject(json, cls);
					if (t != null)
						resultData.getList().add(t);
				} else {
					System.out.println("服务器返回数据为空");
				}
			}
		} catch (Exception e) {
			AppLog.error(TAG, e);
		}
		return resultData;
	}
	
	/**
	 * 获取查询的总数
	 * @param xml
	 * @return
	 * @throws IOException
	 * @throws AppException
	 */
	public static int getDatasetSize(String xml) throws IOException, AppException {
		// No blank or "ER" check here, so the whole string goes to the parser.
		int datasetSize = 0;
		InputStream is = new ByteArrayInputStream(xml.getBytes());
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if ("dataset".equals(parser.getName())) {
						String value = parser.getAttributeValue("", "datasetSize");
						datasetSize = GetterUtil.get(value, 0);
						// Leaves the loop at the first dataset element; any later ones are not
						// read.
						break;
					}
				}
				eventType = parser.next();
			}
			
		} catch (XmlPullParserException e) {
			throw AppException.xml(e);
		}
		
		return datasetSize;
	}
	
}
