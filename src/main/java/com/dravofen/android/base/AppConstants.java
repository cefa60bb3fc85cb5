/*
 * Defines the numeric action codes carried in ResultData. 100 and 101 mean success, 103 means
 * partial success, and 400 and 401 mean failure. The negative values mark errors raised on the
 * client side while packing, or when no instruction arrived.
 */
package com.dravofen.android.base;

public class AppConstants {
    //===============ResultData中的值 Action======================
	/**
	 * 动作没有成功执行的代码
	 */
	public static final int ACTION_FAIL = 400;
	public static final int ACTION_FAIL2 = 401;//因网络原因，无法加载
	/**
	 * 由java封包时建立的异常，和异常没关联，只是为了方便调试（不是在服务器端发生的异常，一般是在java封包时发生了异常）
	 */
	public static final int ACTION_EXCEPTION = -1;
	public static final int ACTION_EXCEPTION2 = -2;//未收到指令
	/**
	 * 动作成功完成的代码，未指定为提示保存成功，或是加载成功。
	 */
	public static final int ACTION_SUCCESS = 100;
	/**
	 * 删除成功
	 */
	public static final int ACTION_SUCCESS2 = 101;
	/**
	 * 动作部分成功的代码，判断此代码和Brief的内容，来提示给用户，部分保存成功的提示信息
	 */
	public static final int ACTION_PART_SUCCESS2 = 103;
}
