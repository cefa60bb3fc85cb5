/*
 * Wraps the calls the app makes to the server, each built the same way. getDataHelper creates a
 * WebServiceHelper for a business code and fills it from AppContext's static fields: application,
 * company, device fingerprint, version and user. The caller adds the action and record text, and
 * getResponse sends the request to the service URL with the dynamic key. Replies are returned as
 * raw strings, checked for a leading OK, or parsed from XML into a UserAccount or a paged
 * ResultData. Except in getDataHelper and sendCrashReport, errors are rethrown as AppException.
 */
package com.dravofen.android.base;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.dravofen.android.common.StringUtil;
import com.dravofen.android.common.WebServiceHelper;
import com.dravofen.android.common.XMLPullParserHelper;
import com.dravofen.apps.domain.DeviceActivation;
import com.dravofen.apps.domain.DeviceReport;
import com.dravofen.apps.domain.DeviceType;
import unnamed.UserAccount;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 这里定义了app需要和服务器交互的接口。
 */
public class BaseApiClient
{

	public static final String OK = "OK";
	public static final String ERROR = "ER";

	/**
	 * A new helper is built on each call, so settings made for one request never carry over to
	 * another. AppContext values are read at call time.
	 */
	public static WebServiceHelper getDataHelper(String businessCode) {

		WebServiceHelper wh = new WebServiceHelper(businessCode);
		wh.setApplication(AppContext.appName);

		// 设置公司
		wh.setCompany(AppContext.companyId);
		// The branch id field carries the device fingerprint.
		wh.setBranchId(AppContext.fingerprint);

		wh.setVersion(AppContext.version);

		wh.setUserId(AppContext.userId);

		wh.setUserName(AppContext.userName);

		return wh;
	}

	// 获取当前登录用户
	public static UserAccount getCurrentUser() throws AppException
	{
		try
		{
			WebServiceHelper wh;
			wh = getDataHelper("1001");
			String returnString = wh.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
			List<UserAccount> list = XMLPullParserHelper.getList(returnString, UserAccount.class);
			// An empty reply list returns null rather than throwing, so callers must handle a null
			// user.
			if (!list.isEmpty())
			{
				return list.get(0);
			}
		}
		catch (Exception e)
		{
			// An AppException thrown inside is passed on unchanged, keeping its type. Anything
			// else is classified by AppException.network.
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
		return null;
	}

	/**
	 * 修改密码
	 * 
	 * @param newPassword
	 * @return
	 * @throws AppException
	 */
	public static String changeUserPassword(String newPassword) throws AppException
	{
		try
		{
			WebServiceHelper wh = getDataHelper("1001");
			wh.setActionType("uploadXMLData");
			wh.setAction("update");
			// 设置新密码
			UserAccount user = AppContext.getUser_2();
			// The new password is written onto the account object from AppContext, and the whole
			// account is sent as JSON with the action update.
			user.setPassword(newPassword);

			String json = JSON.toJSONString(user);
			wh.setRecordText(json);
			return wh.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
		}
		catch (Exception e)
		{
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 激活当前设备<br>
	 * 未指定企业号时使用当前城市和企业号
	 * 
	 * @return 是否激活成功
	 */
	public static boolean deviceActivation(String city, String company) throws AppException
	{
		try
		{
			boolean result = false;
			WebServiceHelper wh = getDataHelper("1000");
			wh.setAction("insert");
			wh.setActionType("uploadXMLData");

			DeviceActivation da = new DeviceActivation();
			// The city argument is used only when a company is given. With a null or empty
			// company, both values come from AppContext; for example, ("X", "") sends
			// AppContext.city, not "X".
			if (StringUtil.isNotEmpty(company))
			{
				da.setCity(city);
				da.setSchool(company);
			}
			else
			{
				da.setCity(AppContext.city);
				da.setSchool(AppContext.companyId);
			}
			da.setUserType(AppContext.userType + "");
			da.setUserId(AppContext.userId);
			da.setUserName(AppContext.userName);
			da.setDeviceId(AppContext.fingerprint);
			da.setDeviceType(DeviceType.android);
			da.setSignature(Build.FINGERPRINT);
			da.setModel(Build.MODEL);
			da.setBrand(Build.BRAND);
			da.setPushChannelId(AppContext.pushChannelId);
			da.setPushUserId(AppContext.pushUserId);

			wh.setRecordText(JSON.toJSONString(da));
			String response = wh.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
			// Success needs a reply of at least two characters that starts with OK. The length
			// check keeps substring from throwing on shorter replies: "OK:1" gives true and "O"
			// gives false.
			if (response.length() >= 2 && OK.equals(response.substring(0, 2)))
			{// 返回成功
				result = true;
			}
			return result;
		}
		catch (Exception e)
		{
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 获取设备激活列表
	 * 
	 * @return
	 * @throws AppException
	 */
	public static ResultData<DeviceActivation> getDeviceActivationList(DeviceActivation activation, int rowIndex,
		int pageSize) throws AppException
	{
		try
		{
			WebServiceHelper wh = getDataHelper("1000");
			// The start row and page size are passed on as given. A null filter sends no record
			// text.
			wh.setStartRow(rowIndex);
			wh.setPageSize(pageSize);

			if (activation != null)
			{
				String recordText = JSON.toJSONString(activation);
				wh.setRecordText(recordText);
			}

			String returnString = wh.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

			return XMLPullParserHelper.getListPack(returnString, DeviceActivation.class);
		}
		catch (Exception e)
		{
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * 保存上报数据
	 * 
	 * @param report 上报数据
	 * 
	 */
	public static String saveDeviceReport(DeviceReport report) throws AppException
	{
		try
		{
			WebServiceHelper wh = getDataHelper("1009");
			wh.setActionType("uploadXMLData");
			// A report with a blank id is inserted and one with an id is updated, so the id
			// decides between create and edit.
			if (StringUtil.isBlank(report.getId()))
			{
				wh.setAction("insert");
			}
			else
			{
				wh.setAction("update");
			}
			String recordText = JSON.toJSONString(report);
			wh.setRecordText(recordText);
			return wh.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
		}
		catch (Exception e)
		{
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}
	
	
	/**
	 * 根据条件获取设备上报列表
	 * @param report
	 * @param rowIndex
	 * @param pageSize
	 * @return
	 */
	public static ResultData<DeviceReport> getDeviceReportList(DeviceReport report, int rowIndex, 
			int pageSize) throws AppException
	{
		try
		{
			WebServiceHelper wh = getDataHelper("1009");
			wh.setStartRow(rowIndex);
			wh.setPageSize(pageSize);

			if (report != null)
			{
				String recordText = JSON.toJSONString(report);
				wh.setRecordText(recordText);
			}
			String returnString = wh.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

			return XMLPullParserHelper.getListPack(returnString, DeviceReport.class);
		}
		catch (Exception e)
		{
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}

	/**
	 * 发送错误报告
	 * 
	 * @param file
	 * @throws Exception
	 */
	public static boolean sendCrashReport(File file) throws Exception
	{
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(file);
			int length = fis.available();
			byte[] buffer = new byte[length];
			// The buffer is sized from available() and filled by one read. The bytes are then
			// decoded as UTF-8 and sent as the record text.
			fis.read(buffer);
			String json = EncodingUtils.getString(buffer, "UTF-8");
			fis.close();
			// Nulling fis after the early close keeps the finally block from closing it a second
			// time.
			fis = null;

			WebServiceHelper wh = getDataHelper("1099");

			wh.setActionType("uploadXMLData");

			wh.setRecordText(json);

			String response = wh.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
			// Any reply not starting with OK gives false. Errors here are thrown as they are, not
			// wrapped in AppException.
			if (response.length() >= 2 && OK.equals(response.substring(0, 2)))
			{// 返回成功
				return true;
			}
		}
		finally
		{
			try
			{
				if (fis != null)
					fis.close();
			}
			catch (Exception e)
			{
			}
		}
		return false;
	}

}
