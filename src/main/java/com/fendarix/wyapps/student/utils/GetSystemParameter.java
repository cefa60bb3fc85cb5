/*
 * Caches system parameters fetched from the server by ApiClient in a concurrent map keyed by
 * parameter id, and reads them by code with typed fallbacks. Lookups go through
 * getSystemParameterList. If the cache is empty, it starts a background download for type
 * StudentApp, blocks the calling thread for one second, then returns whatever has arrived, which
 * may be nothing. clearData empties the cache, so the next lookup downloads again.
 */
package com.fendarix.wyapps.student.utils;

import com.dravofen.model.YesNoType;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.Logger;
import unnamed.NumberUtil;
import unnamed.StringUtils;
import com.dravofen.base.domain.SystemParameter;
import unnamed.TaskExecutor;

/**
 * 系统参数获取
 */
public class GetSystemParameter {

	private static final String TAG = GetSystemParameter.class.getSimpleName();

	/**
	 * 保存获取到的系统参数，供使用
	 */
	private static Map<String,SystemParameter> paramMap = new ConcurrentHashMap<String, SystemParameter>();

	/**
	 * 有没有正在获取系统参数
	 */
	private static boolean downloading = false;



	public static String getTag() {
		return TAG;
	}

	public static Map getParamMap() {
		return paramMap;
	}

	public static void setDownloading(boolean downloading) {
		GetSystemParameter.downloading = downloading;
	}

	public static void clearData(){
		if(paramMap != null && !paramMap.isEmpty()){
			paramMap.clear();
		}
	}

	/**
	 * @param type
	 * 			参数类型名称
	 */
	public static void downloadSystemParameter(String type, String name){
		if(downloading) {
			return;
		}
		final String typeFin = type;
        final String nameFin = name;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					setDownloading(true);
                    SystemParameter inVo = new SystemParameter();
                    inVo.setType(typeFin);
                    inVo.setName(nameFin);
                    inVo.setEnabled(YesNoType.Y);
					Iterator<SystemParameter> its = ApiClient.getSystemParameter(inVo).getList().iterator();
					while (its.hasNext()) {
						SystemParameter param = its.next();
						// Results are merged into the map, replacing entries with the same id;
						// nothing is removed.
						getParamMap().put(param.getId(), param);
					}
				} catch (final Exception e) {
					Logger.error(getTag(), e);
				} finally {
					// Cleared in finally after success or failure, so later downloads can run.
					setDownloading(false);
				}
			}
		};
		TaskExecutor baseThread = new TaskExecutor();
		baseThread.getExecutor().execute(runnable);
	}

	/**
	 * 默认获取类型“学生应用”，全部系统参数名称
	 */
	public static void downloadSystemParameter(){
		downloadSystemParameter("StudentApp", null);
	}

	public static String getParamValue(String code, String defaultValue) {
		SystemParameter systemParameter = getSystemParameter(code);
		// A missing parameter returns the default directly; otherwise converting its content is
		// left to NumberUtil, with the same default.
		if(systemParameter == null) {
			return defaultValue;
		}
		return NumberUtil.parseString(systemParameter.getContent(), defaultValue);
	}

	public static int getParamValue(String code, int defaultValue) {
		SystemParameter systemParameter = getSystemParameter(code);
		if(systemParameter == null) {
			return defaultValue;
		}
		return NumberUtil.parseInt(systemParameter.getContent(), defaultValue);
	}

	public static boolean getParamValue(String code, boolean defaultValue) {
		SystemParameter systemParameter = getSystemParameter(code);
		if(systemParameter == null) {
			return defaultValue;
		}
		return NumberUtil.parseBoolean(systemParameter.getContent(), defaultValue);
	}

	/**
	 * 自动从服务器上面获取参数值
	 *
	 * @param code
	 * @return
	 */
	public static SystemParameter getSystemParameter(String code) {
		// A blank code returns null; with an empty cache, both this check and the loop call
		// getSystemParameterList, so the caller can wait about two seconds.
		if(getSystemParameterList() == null || !StringUtils.isNotBlankOrNullBoxed(code)){
			return null;
		}
		for (SystemParameter systemParameter : getSystemParameterList()) {
			// Codes compare case-insensitively, and the first match wins.
			if(systemParameter.getCode().equalsIgnoreCase(code)) {
				return systemParameter;
			}
		}
		return null;
	}

	public static Collection<SystemParameter> getSystemParameterList() {
		if(paramMap == null || paramMap.isEmpty()) {
			downloadSystemParameter();
			try{
				// The one-second pause gives the download a chance to fill the map but does not
				// wait for it, and an interruption is ignored.
				Thread.sleep(1000);
			}catch(Exception e){
			}
		}
		return paramMap.values();
	}
}
