/*
 * Holds the string constants used when building and reading the XML and form messages: element
 * names for the head, body and result parts, field-type attribute values, node separators, handler
 * codes, action types, data formats and the POST field names and check types.
 */
package com.dravofen.android.common;

/**
 * All members are compile-time String constants, so Java copies their values into the classes that
 * use them; changing a value here only takes effect in code that is recompiled.
 */
public class WebServiceConstants {
	//系统标识
	public static final String XML_APPLICATION_TAG = "application";
	//终端类型
	public static final String XML_TERMINAL_TAG = "terminal";
	/**
	 * Has the same value as POST_PASSWORD_TAG, but the two are separate constants, so changing one
	 * does not change the other.
	 */
	public static final String XML_PASSWORD_TAG = "password";
	public static final String XML_USERID_TAG = "userId";
	/**
	 * "userName" here differs only in case from POST_USERNAME_TAG's "username"; element and field
	 * names are compared case-sensitively, so they are not interchangeable.
	 */
	public static final String XML_USERNAME_TAG = "userName";
	public static final String XML_DATA_FORMAT_TAG = "dataFormat";
	public static final String XML_COMPANY_TAG = "company";
	public static final String XML_BRANCH_ID_TAG = "branchId";
	public static final String XML_MESSAGEID_TAG = "messageId";
	public static final String XML_DATE_TAG = "date";
	public static final String XML_VERSION_TAG = "version";
	
	public static final String XML_BODY_TAG = "body";
	/**
	 * Equal to POST_ACTION_TAG, and XML_QUERY_TAG equals ACTION_TYPE_QUERY; each pair shares a
	 * value but not a constant.
	 */
	public static final String XML_ACTION_TAG = "action";
	public static final String XML_TABLENAME_TAG = "tableName";
	public static final String XML_QUERY_TAG = "query";
	public static final String XML_PAGE_SIZE_TAG = "pageSize";
	public static final String XML_START_ROW_TAG = "startRow";
	public static final String XML_BUSINESS_CODE_TAG = "businessCode";
	/**
	 * The head tags above and the body tags here are element names; XML_FIELD_TYPE_TAG below names
	 * an attribute whose values are base64 or zip.
	 */
	public static final String XML_PARAM_TAG = "param";
	
	//返回
	public static final String XML_DATASET_TAG = "dataset";
	public static final String XML_RECORD_TAG = "record";
	
	/**
	 * Together with XML_DATASET_TAG and XML_RECORD_TAG, these name the elements of a returned
	 * result set.
	 */
	public static final String XML_DATASET_SIZE_TAG = "datasetSize";
	//标签字段类型属性
	public static final String XML_FIELD_TYPE_TAG = "type";
	//标签字段类型属性值：标签为base64编码的加密内容字段，业务操作的具体信息字段
	public static final String XML_FIELD_BASE64_TAG = "base64";
	//标签字段类型属性值：标签为zip内容字段，业务操作的具体信息字段
	public static final String XML_FIELD_ZIP_TAG = "zip";
	
	//标签字段属性值类型：根节点，描述XML报文信息
	public static final String XML_ROOT_TAG = "Root";
	//标签字段属性值类型：头部，描述XML信息头字段
	public static final String XML_HEAD_TAG = "head";
	
	//标签字段属性值类型：错误信息
	public static final String XML_ERROR_MESSAGE_TAG = "errorMessage";
	
	//标签字段属性值：节点分隔符
	public static final String XML_NODE_SEPARATOR ="/";
	//标签字段属性值：根节点分隔符
	public static final String XML_NODE_ROOT_SEPARATOR ="//";
	
	
	/**
	 * 设备激活
	 */
	public static final String HANDLER_DEVICE_ACTIVATION_CODE="1000";
	/**
	 * 帐号验证
	 */
	public static final String HANDLER_ACCOUNT_CODE="1001";
	/**
	 * 监理上报
	 */
	public static final String HANDLER_METHOD_MONITOR_CODE="1099";
	/**
	 * 设备信息上报
	 */
	public static final String HANDLER_DEVICE_REPORT_CODE="1009";
	
	/*请求标签基本信息描述*/
	/**
	 * 根节点标签
	 */
	public static final String XML_COMPONENTS_TAG="Components";
	/**
	 * 构建名称属性标签
	 */
	public static final String XML_COMPONENT_NAME_TAG="Name";
	/**
	 * 终端：android
	 */
	public static final String TERMINAL_BY_ANDROID = "android";
	/**
	 * 操作：查询
	 */
	public static final String ACTION_TYPE_QUERY = "query";
	/**
	 * 操作：新增
	 */
	public static final String ACTION_TYPE_INSERT = "insert";
	/**
	 * 操作：删除
	 */
	public static final String ACTION_TYPE_DELETE = "delete";
	/**
	 * 操作：修改
	 */
	public static final String ACTION_TYPE_UPDATE = "update";
	
	/**
	 * 数据格式：JSON
	 */
	public static final String DATA_FORMAT_BY_JSON = "JSON";
	/**
	 * 数据格式：XML
	 */
	public static final String DATA_FORMAT_BY_XML = "XML";
	
	/**
	 * POST提交标签：执行操作类型标签
	 */
	public static final String POST_ACTION_TAG="action";
	/**
	 * POST提交标签：执行上传XML请求
	 */
	public static final String POST_ACTION_TYPE_UPLOADXMLDATA="uploadXMLData";
	/**
	 * POST提交标签：执行上传XML压缩包请求
	 */
	public static final String POST_ACTION_TYPE_UPLOADXMLZIPDATA_="uploadXMLZipData";
	/**
	 * POST提交标签：执行下载XML请求
	 */
	public static final String POST_ACTION_TYPE_DOWNLOADXMLDATA="downloadXMLData";
	/**
	 * POST提交标签：执行下载XML压缩包请求
	 */
	public static final String POST_ACTION_TYPE_DOWNLOADXMLZIPDATA="downloadXMLZipData";
	/**
	 * POST提交标签：基本内容标签
	 */
	public static final String POST_CONTENT_TAG="content";
	/**
	 * POST提交标签：校验类型：MD5
	 */
	public static final String CHECK_TYPE_MD5="MD5";
	/**
	 * POST提交标签：校验类型：DES
	 */
	public static final String CHECK_TYPE_DES="DES";
	/**
	 * POST提交标签：校验类型标签
	 */
	public static final String POST_CHECKTYPE_TAG = "checkType"; 
	/**
	 * POST提交标签：校验码
	 */
	public static final String POST_CHECKCODE_TAG = "checkCode"; 
	/**
	 * POST提交标签：用户名
	 */
	public static final String POST_USERNAME_TAG = "username"; 
	/**
	 * POST提交标签：密码
	 */
	public static final String POST_PASSWORD_TAG = "password";
}
