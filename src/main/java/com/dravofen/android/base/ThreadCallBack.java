package com.dravofen.android.base;

import java.io.Serializable;
import java.util.Map;

/**
 * 线程回调接口
 */
public interface ThreadCallBack extends Serializable
{
	/**
	 * 回调函数运行线程
	 * 
	 * @param action
	 *            线程类型id
	 * @param params
	 *            传递回调函数参数
	 * @param resultData
	 *            返回结果
	 */
	public void onCallbackFromThread(int action, Map<String, String> params, ResultData resultData);

	/**
	 * 线程失败后处理
	 * 
	 * @param action
	 * @param params
	 * @param e
	 */
	public void onCallbackFromThreadWithFail(int action, Map<String, String> params, AppException e);
}
