/*
 * Sends and fetches app records through WebServiceHelper. Each call gets a helper from
 * getDataHelper with a numeric data type code and identity fields from AppContext. It then sets
 * the action, paging or a fastjson record text, and posts to AppContext.getServiceUrl() with
 * AppContext.dynamicKey. Results are an OK-prefix check, the raw reply, or JSON parsed by
 * JsonUtil. Every request method except sendCrashReport rethrows ApiException and wraps any other
 * exception with ApiException.network.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.common.WebServiceHelper;
import com.dravofen.common.AppType;
import com.dravofen.apps.domain.DeviceActivation;
import com.dravofen.apps.domain.DeviceReport;
import com.dravofen.apps.domain.DeviceType;
import com.fendarix.wyapps.student.utils.RomUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

/**
 * 远程数据处理
 *
 */
public class RemoteDataApi {


	/**
	 * Two-character status prefixes of server replies; only OK is compared in this class.
	 */
	public static final String ERROR = "ER";
	public static final String OK = "OK";
	
    

	
	/**
	 * 获取数据连接操作辅助工具
	 * 
	 * @param dataType
	 * @return WebServiceHelper
	 */
	public static WebServiceHelper getDataHelper(String dataType) {
		// Builds a fresh helper per call, stamped with the app name, company, the instance
		// fingerprint as branch id, the version and the current user, so each request carries
		// whatever AppContext holds at call time.
		WebServiceHelper helper = new WebServiceHelper(dataType);
		helper.setApplication(AppContext.appName);
		helper.setCompany(AppContext.companyId);
		helper.setBranchId(AppContext.fingerprint);// 使用应用程序实例唯一标识
		helper.setVersion(AppContext.version);
		helper.setUserId(AppContext.userId);
		helper.setUserName(AppContext.userName);
		return helper;
	}
	
	
	public static boolean deviceActivation(String city,String s_id) throws ApiException {
		boolean result = false;

		try {
			// 设备激活信息持久化
			WebServiceHelper helper = getDataHelper("1000");
			helper.setAction("insert");
			helper.setActionType("uploadXMLData");

			DeviceActivation da = new DeviceActivation();
			// With an s_id, the school is s_id and the city is the non-empty given city or else
			// AppContext.ipCity; without one, both come from AppContext (city falling back to
			// ipCity, and companyId).
			if(StringUtils.isNotBlankOrNullBoxed(s_id)){
				if(StringUtils.isNotEmptyObject(city)){
					da.setCity(city);
				}else{
					da.setCity(AppContext.ipCity);
				}
				da.setSchool(s_id);
			}else{
				if(StringUtils.isNotEmptyObject(AppContext.city)){
					da.setCity(AppContext.city);
				}else{
					da.setCity(AppContext.ipCity);
				}
				da.setSchool(AppContext.companyId);
			}
			da.setAppType(AppType.STUDENT);

			// The public IP is looked up only while AppContext has none; if the lookup yields
			// nothing, a fixed placeholder string is stored so the login IP field is never empty.
			if (StringUtils.isEmptyObject(AppContext.PUBLIC_IP)) {
				AppContext.PUBLIC_IP = Analytics.getPublicIp();
			}
			if (StringUtils.isEmptyObject(AppContext.PUBLIC_IP)) {
				AppContext.PUBLIC_IP = "0,0,0,0";
			}

			da.setLastLoginIp(AppContext.PUBLIC_IP + "(" + AppContext.LOCAL_IP
					+ ")");
			da.setUserType(AppContext.userType + "");
			da.setUserId(AppContext.userId);
			da.setUserName(AppContext.userName);
			// Device and model strings append extra values in parentheses, for example MODEL X
			// with release 12 gives X(Android12).
			da.setDeviceId(AppContext.fingerprint + "(" + android.os.Build.DEVICE
					+ ")");
			da.setDeviceType(DeviceType.android);
			da.setSignature(android.os.Build.FINGERPRINT);
			da.setModel(android.os.Build.MODEL + "("
					+ "Android" + android.os.Build.VERSION.RELEASE + ")");
			da.setBrand(android.os.Build.BRAND);
			da.setPushChannelId(AppContext.pushChannelId);
			da.setPushUserId(AppContext.pushUserId);
			da.setAppVersion(AppContext.version);
			da.setDeviceMac(AppContext.MAC_ADDRESS);

			da.setSystemVersion(AppContext.systemVersion
					+ "("
					+ RomUtil.getVersion()
					+ ")");
			da.setDeviceName(AppContext.deviceName);

			helper.setRecordText(JSON.toJSONString(da));
			String response = helper.getResponse(AppContext.getServiceUrl(),
					AppContext.dynamicKey);// 服务器返回数据格式：OK:description
			// True only when the reply starts with OK: OK:saved gives true, while ER:failed or a
			// one-character reply gives false.
			result = (response.length() >= 2 && RemoteDataApi.OK.equals(response
					.substring(0, 2)));
		} catch (Exception e) {
			// ApiException passes through unchanged; anything else, including the exception from a
			// null reply, is wrapped by ApiException.network.
			if (e instanceof ApiException) {
				throw (ApiException) e;
			} else {
				throw ApiException.network(e);
			}
		}

		return result;
	}
	

	
	public static UserAccount getCurrentUser() throws ApiException {
		try {
			WebServiceHelper helper = getDataHelper("1001");
			String response = helper.getResponse(AppContext.getServiceUrl(),
					AppContext.dynamicKey);

			List<UserAccount> results = JsonUtil.parseList(response, UserAccount.class);
			// Returns the first parsed account, or null when the list is empty.
			if (!results.isEmpty()) {
				return results.get(0);
			} else return null;

		} catch (Exception e) {
			if (e instanceof ApiException) {
				throw (ApiException) e;
			} else {
				throw ApiException.network(e);
			}
		}
	}

	public static ResponseData<DeviceReport> getDeviceReportList(DeviceReport dev, int startRow,
			int pageSize) throws ApiException {
		try {
			WebServiceHelper helper = getDataHelper("1009");
			// Paging settings go on the helper; with a null dev, no filter record is sent.
			helper.setStartRow(startRow);
			helper.setPageSize(pageSize);
			if (dev != null) {
				helper.setRecordText(JSON.toJSONString(dev));
			}
			String response = helper.getResponse(AppContext.getServiceUrl(),
					AppContext.dynamicKey);
			return JsonUtil.parseResponse(response,
					DeviceReport.class);
		} catch (Exception e) {
			if (e instanceof ApiException) {
				throw (ApiException) e;
			} else {
				throw ApiException.network(e);
			}
		}
	}
	public static ResponseData<DeviceActivation> getDeviceActivationList(DeviceActivation dev, int startRow,
			int pageSize) throws ApiException {
		try {
			// Uses the same data type 1000 that deviceActivation uses for its insert.
			WebServiceHelper helper = getDataHelper("1000");
			helper.setStartRow(startRow);
			helper.setPageSize(pageSize);
			if (dev != null) {
				helper.setRecordText(JSON.toJSONString(dev));
			}
			String response = helper.getResponse(AppContext.getServiceUrl(),
					AppContext.dynamicKey);
			return JsonUtil.parseResponse(response,
					DeviceActivation.class);
		} catch (Exception e) {
			if (e instanceof ApiException) {
				throw (ApiException) e;
			} else {
				throw ApiException.network(e);
			}
		}
	}

	public static String saveDeviceReport(DeviceReport deviceReport) throws ApiException {
		try {
			WebServiceHelper helper = getDataHelper("1009");
			helper.setActionType("uploadXMLData");
			// An empty id means a new record and selects insert; otherwise update is used. The raw
			// reply is returned for the caller to check.
			if (StringUtils.isEmptyObject(deviceReport.getId())) {
				helper.setAction("insert");
			} else {
				helper.setAction("update");
			}

			String input = JSON.toJSONString(deviceReport);
			helper.setRecordText(input);
			return helper.getResponse(AppContext.getServiceUrl(),
					AppContext.dynamicKey);
		} catch (Exception e) {
			if (e instanceof ApiException) {
				throw (ApiException) e;
			} else {
				throw ApiException.network(e);
			}
		}
	}
	public static String changeUserPassword(String newPassword) throws ApiException {
		try {
			WebServiceHelper helper = getDataHelper("1001");
			helper.setActionType("uploadXMLData");
			helper.setAction("update");

			// The new password is set on the account returned by AppContext.getUser_2() before
			// that account is serialized and sent as an update.
			UserAccount ua = AppContext.getUser_2();
			ua.setPassword(newPassword);

			String input = JSON.toJSONString(ua);
			helper.setRecordText(input);
			return helper.getResponse(AppContext.getServiceUrl(),
					AppContext.dynamicKey);
		} catch (Exception e) {
			if (e instanceof ApiException) {
				throw (ApiException) e;
			} else {
				throw ApiException.network(e);
			}
		}
	}
	/**
	 * Unlike the other calls, exceptions propagate unwrapped. The file is read into a buffer sized
	 * by available() and decoded as UTF-8, and the stream is nulled after closing so finally
	 * closes it only when an exception came first.
	 */
	public static boolean sendCrashReport(File file) throws Exception {
		boolean result = false;
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(file);
			byte[] bytes = new byte[stream.available()];
			stream.read(bytes);
			String input = new String(bytes, "UTF-8");
			stream.close();
			stream = null;

			WebServiceHelper helper = getDataHelper("1099");
			helper.setActionType("uploadXMLData");
			helper.setRecordText(input);
			String response = helper.getResponse(AppContext.getServiceUrl(),
					AppContext.dynamicKey);// 服务器返回数据格式：OK:description
			result = (response.length() >= 2 && RemoteDataApi.OK.equals(response
					.substring(0, 2)));
		} finally {
			if (stream != null)
				try {
					stream.close();
				} catch (Exception e) {
					// ignore
				}
		}

		return result;
	}
}
