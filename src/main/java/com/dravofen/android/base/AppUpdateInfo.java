/*
 * Carries update details for the app and builds them from an XML stream with a pull parser. parse
 * creates an instance at an <android> start tag and fills versionCode, versionName, apkUrl and
 * updateLog from child elements, matching tag names without regard to case. parse never sets
 * forceUpdate, apkSize or apkCheckCode, so they keep their defaults. Tags before <android> are
 * ignored, and a later <android> tag starts a fresh instance, so only the last one is returned.
 */
package com.dravofen.android.base;

import android.util.Xml;

import com.dravofen.android.common.GetterUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 应用程序更新的信息
 */
public class AppUpdateInfo implements Serializable
{

	private int versionCode;
	private String versionName;
	private String apkUrl;
	private String updateLog;
	/**
	 * 是否强制更新，false是普通更新
	 */
	private boolean forceUpdate;

	/**
	 * apk文件大小。
	 */
	private long apkSize;
	/**
	 * apk的校验码，可以是经过MD5处理的一串String，也可以是Hash String。
	 */
	private String apkCheckCode;

	public int getVersionCode()
	{
		return versionCode;
	}

	public void setVersionCode(int versionCode)
	{
		this.versionCode = versionCode;
	}

	public String getVersionName()
	{
		return versionName;
	}

	public void setVersionName(String versionName)
	{
		this.versionName = versionName;
	}

	public String getApkUrl()
	{
		return apkUrl;
	}

	public void setApkUrl(String apkUrl)
	{
		this.apkUrl = apkUrl;
	}

	public String getUpdateLog()
	{
		return updateLog;
	}

	public void setUpdateLog(String updateLog)
	{
		this.updateLog = updateLog;
	}

	/**
	 * The stream is closed in every case. Returns null when no <android> tag appears or the XML is
	 * malformed. An IOException from reading or closing reaches the caller.
	 */
	public static AppUpdateInfo parse(InputStream is) throws IOException
	{
		AppUpdateInfo appUpdat = null;

		try
		{
			// 创建xml解析器
			XmlPullParser parser = Xml.newPullParser();
			// 设定文件采用的编码
			parser.setInput(is, "UTF-8");
			// 得到事件类型
			int eventType = parser.getEventType();
			// 处理事件，不碰到文档结束就一直处理
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				// getName is null for text and other non-tag events, but tag is only used under
				// START_TAG, where it is set.
				String tag = parser.getName(); // 取出节点名称
				switch (eventType)
				{
					case XmlPullParser.START_TAG:// 若遇到开始标记
						if (tag.equalsIgnoreCase("android"))
						{
							appUpdat = new AppUpdateInfo();
						}
						else if (appUpdat != null)
						{
							if (tag.equalsIgnoreCase("versionCode"))
							{
								appUpdat.setVersionCode(GetterUtil.get(parser.nextText(),0));
							}
							else if (tag.equalsIgnoreCase("versionName"))
							{
								// nextText reads the element's text and leaves the parser on its
								// end tag, so the following next() moves past the element.
								appUpdat.setVersionName(parser.nextText());
							}
							else if (tag.equalsIgnoreCase("apkUrl"))
							{
								appUpdat.setApkUrl(parser.nextText());
							}
							else if (tag.equalsIgnoreCase("updateLog"))
							{
								appUpdat.setUpdateLog(parser.nextText());
							}
						}
						break;
				}
				eventType = parser.next(); // 取下一个事件
			}
		}
		catch (XmlPullParserException e)
		{
			// A parse error is printed and null is returned, so partly parsed data is never used.
			e.printStackTrace();
			appUpdat = null;
		}
		finally
		{
			is.close();
		}
		return appUpdat;
	}

	public boolean isForceUpdate()
	{
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate)
	{
		this.forceUpdate = forceUpdate;
	}

	public long getApkSize()
	{
		return apkSize;
	}

	public void setApkSize(long apkSize)
	{
		this.apkSize = apkSize;
	}

	public String getApkCheckCode()
	{
		return apkCheckCode;
	}

	public void setApkCheckCode(String apkCheckCode)
	{
		this.apkCheckCode = apkCheckCode;
	}

}
