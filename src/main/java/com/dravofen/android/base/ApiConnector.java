package com.dravofen.android.base;

import java.util.Map;

/** 
 * 和服务器通讯的接口
 */
public interface ApiConnector
{

	/**
	 * 和服务器通讯
	 * 
	 * @param requestType
	 *            请求类型
	 * @param param
	 *            参数
	 * @param files
	 *            文件
	 * @return ResultData 结果对象
	 * @throws Exception
	 */
	public <T> ResultData sendRequestToServer(int requestType, T param,
			Map<String, String> files) throws Exception;
}
