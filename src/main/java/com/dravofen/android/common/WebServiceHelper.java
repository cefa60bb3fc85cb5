/*
 * Setters collect one request's head and body values. getResponse then builds the XML with
 * buildContent, signs it with md5Hex and posts it through HttpUtils.postForm. Fields stay set
 * after a call, so an instance can send again, and each send gets a new message id and date.
 * headParamMap is filled through its getter before getResponse is called.
 */
package com.dravofen.android.common;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import unnamed.ApiException;
import unnamed.HttpUtils;

/**
 * 业务服务请求报文的组装与发送。
 * <p>
 * The request is an XML message (Root/head/body, tags from WebServiceConstants) posted as the
 * "content" field of a UTF-8 form, together with the post action (the action type), the check
 * type and a check code: the lower-case hex MD5 of content followed by the dynamic key. A head
 * without an action is a query; its reply is a dataset of records. Writes are answered with
 * "OK:..." or "ER:...". The reply text is returned unchanged.
 */
public class WebServiceHelper {

	/** 请求报文中记录ID的标签（WebServiceConstants中没有对应的常量） */
	public static final String XML_ID_TAG = "id";

	/** 参数名称属性 */
	public static final String XML_PARAM_NAME_ATTRIBUTE = "name";

	/**
	 * Used both as the form encoding handed to postForm and to turn content into the bytes that
	 * are hashed for the check code.
	 */
	private static final String CHARSET = "UTF-8";

	/**
	 * Fixed at construction; every request carries it in the head's business code element.
	 */
	private final String businessCode;

	private String application;

	private String company;

	private String branchId;

	private String version;

	private String userId;

	private String userName;

	private String action;

	private String actionType;

	private String recordText;

	/**
	 * Each item becomes its own record element. These come after recordText when both are set.
	 */
	private List<String> recordTextList;

	private String id;

	/**
	 * Boxed so that null leaves the tag out; setStartRow(0) still sends "0".
	 */
	private Integer startRow;

	private Integer pageSize;

	/**
	 * Insertion order is kept. Putting a key again replaces its value but keeps its first
	 * position. The getter hands out this live map.
	 */
	private final Map<String, String> headParamMap = new LinkedHashMap<String, String>();

	/**
	 * @param businessCode 业务编号，如 "1001"
	 */
	public WebServiceHelper(String businessCode) {
		this.businessCode = businessCode;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** insert / update / delete；不设置时为查询 */
	public void setAction(String action) {
		this.action = action;
	}

	/** uploadXMLData / downloadXMLData；不设置时为下载（downloadXMLData） */
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	/** 单条记录（通常是JSON） */
	public void setRecordText(String recordText) {
		this.recordText = recordText;
	}

	/** 多条记录，每项一条 */
	public void setRecordTextList(List<String> recordTextList) {
		this.recordTextList = recordTextList;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** 起始行，从1开始 */
	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** 请求头中的附加参数，按放入顺序以 param 标签发送 */
	public Map<String, String> getHeadParamMap() {
		return headParamMap;
	}

	/**
	 * 发送请求并返回服务器的应答
	 *
	 * @param url        服务地址
	 * @param dynamicKey 登录时取得的动态密钥，用于计算校验码
	 * @return 应答文本：查询为数据集XML，写操作为 "OK:..." 或 "ER:..."
	 * @throws ApiException 网络错误或服务器返回非200状态
	 */
	public String getResponse(String url, String dynamicKey) throws ApiException {
		// md5Hex throws UnsupportedEncodingException, a kind of IOException, so an encoding
		// failure is also reported as a network ApiException.
		try {
			String content = buildContent();
			Map<String, String> form = new LinkedHashMap<String, String>();
			// A blank actionType, such as null or "  ", is sent as the download action.
			form.put(WebServiceConstants.POST_ACTION_TAG,
					StringUtil.isBlank(actionType) ? WebServiceConstants.POST_ACTION_TYPE_DOWNLOADXMLDATA : actionType);
			form.put(WebServiceConstants.POST_CONTENT_TAG, content);
			form.put(WebServiceConstants.POST_CHECKTYPE_TAG, WebServiceConstants.CHECK_TYPE_MD5);
			// The key is appended after the content before hashing. Content "abc" with key "k"
			// hashes "abck", and a null key hashes "abc" alone.
			form.put(WebServiceConstants.POST_CHECKCODE_TAG, md5Hex(content + (dynamicKey == null ? "" : dynamicKey)));
			// A null user name is posted as an empty field, unlike the head, where it becomes an
			// empty element.
			form.put(WebServiceConstants.POST_USERNAME_TAG, userName == null ? "" : userName);
			return HttpUtils.postForm(url, form, CHARSET);
		} catch (IOException e) {
			throw ApiException.network(e);
		}
	}

	/**
	 * 组装请求报文
	 */
	private String buildContent() {
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append('<').append(WebServiceConstants.XML_ROOT_TAG).append('>');

		xml.append('<').append(WebServiceConstants.XML_HEAD_TAG).append('>');
		element(xml, WebServiceConstants.XML_APPLICATION_TAG, application);
		element(xml, WebServiceConstants.XML_TERMINAL_TAG, WebServiceConstants.TERMINAL_BY_ANDROID);
		element(xml, WebServiceConstants.XML_DATA_FORMAT_TAG, WebServiceConstants.DATA_FORMAT_BY_JSON);
		element(xml, WebServiceConstants.XML_COMPANY_TAG, company);
		element(xml, WebServiceConstants.XML_BRANCH_ID_TAG, branchId);
		element(xml, WebServiceConstants.XML_VERSION_TAG, version);
		element(xml, WebServiceConstants.XML_USERID_TAG, userId);
		element(xml, WebServiceConstants.XML_USERNAME_TAG, userName);
		// The UUID's 36 characters lose their four dashes, leaving 32 hex characters, new on each
		// call.
		element(xml, WebServiceConstants.XML_MESSAGEID_TAG, UUID.randomUUID().toString().replace("-", ""));
		// The date is formatted in the device's default time zone.
		element(xml, WebServiceConstants.XML_DATE_TAG,
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		element(xml, WebServiceConstants.XML_BUSINESS_CODE_TAG, businessCode);
		// Leaving action blank omits this tag, which is what makes the request a query.
		if (StringUtil.isNotBlank(action)) {
			element(xml, WebServiceConstants.XML_ACTION_TAG, action);
		}
		// Only null omits the id; an empty id is sent as an empty element.
		if (id != null) {
			element(xml, XML_ID_TAG, id);
		}
		if (startRow != null) {
			element(xml, WebServiceConstants.XML_START_ROW_TAG, String.valueOf(startRow));
		}
		if (pageSize != null) {
			element(xml, WebServiceConstants.XML_PAGE_SIZE_TAG, String.valueOf(pageSize));
		}
		// The key goes into the name attribute and is escaped as well, so a key a"b is written as
		// a&quot;b.
		for (Map.Entry<String, String> param : headParamMap.entrySet()) {
			xml.append('<').append(WebServiceConstants.XML_PARAM_TAG).append(' ')
					.append(XML_PARAM_NAME_ATTRIBUTE).append("=\"").append(escape(param.getKey())).append("\">")
					.append(escape(param.getValue()))
					.append("</").append(WebServiceConstants.XML_PARAM_TAG).append('>');
		}
		xml.append("</").append(WebServiceConstants.XML_HEAD_TAG).append('>');

		xml.append('<').append(WebServiceConstants.XML_BODY_TAG).append('>');
		// recordText and recordTextList can both be set. The single record comes first, then the
		// list in its own order.
		if (recordText != null) {
			element(xml, WebServiceConstants.XML_RECORD_TAG, recordText);
		}
		if (recordTextList != null) {
			for (String record : recordTextList) {
				element(xml, WebServiceConstants.XML_RECORD_TAG, record);
			}
		}
		xml.append("</").append(WebServiceConstants.XML_BODY_TAG).append('>');

		xml.append("</").append(WebServiceConstants.XML_ROOT_TAG).append('>');
		return xml.toString();
	}

	/** A null value gives an empty element. */
	private static void element(StringBuilder xml, String tag, String value) {
		xml.append('<').append(tag).append('>');
		xml.append(escape(value));
		xml.append("</").append(tag).append('>');
	}

	/**
	 * The quote and apostrophe are escaped as well, so one routine serves both element text and
	 * the name attribute. "a<b&c" becomes "a&lt;b&amp;c".
	 */
	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&apos;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	private static String md5Hex(String text) throws UnsupportedEncodingException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(CHARSET));
			StringBuilder hex = new StringBuilder(32);
			for (byte b : digest) {
				// Masking with 0xf keeps negative bytes in range. Byte -1 (0xff) gives 15 twice,
				// so "ff". The 16 digest bytes always make 32 lower-case characters.
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// The checked exception is rethrown unchecked, so callers only see ApiException or a
			// runtime error.
			throw new IllegalStateException(e);
		}
	}
}
