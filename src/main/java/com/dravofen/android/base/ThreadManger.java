/*
 * Runs numbered server requests through an injected ApiConnector on a five-thread pool and hands
 * each result back to the caller's ThreadCallBack through one shared Handler. setConnector must be
 * called before any exeTask, because every overload ends in the six-argument one, which throws
 * when no connector is set. The worker packs the result or exception, the task id, the parameter
 * map and the callback into a Message, and handleMessage unpacks it and picks the success or
 * failure callback by arg1. When the network check fails, the failure Message is posted directly
 * and the pool is not used.
 */
package com.dravofen.android.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dravofen.android.common.SystemUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 通过网络读取API的线程池 */
public class ThreadManger {

	/** 日志记录标签 */
	private static final String TAG = ThreadManger.class.getSimpleName();

	/** Api连接器 */
	private static ApiConnector connector;

	public static ApiConnector getConnector() {
		return connector;
	}

	/**
	 * 注入Api连接器
	 * 
	 * @param connector
	 *            Api连接器实例
	 */
	public static void setConnector(ApiConnector connector) {
		ThreadManger.connector = connector;
	}

	/** 固定线程池，默认维护5个启动任务 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(5);

	/**
	 * 在线程池中执行一个任务，通过Api连接器向服务器发送请求，完成后回调callBack
	 * 
	 * @param context
	 *            上下文
	 * @param callBack
	 *            完成事件
	 * @param taskId
	 *            服务的编号
	 */
	public static <T> void exeTask(final Context context, final ThreadCallBack callBack, final int taskId) {
		// The shorter overloads fill in cancelable as true, entity as null and a fresh empty
		// HashMap, so the request never gets a null parameter map from them.
		exeTask(context, callBack, taskId, true, null, new HashMap<String, String>());
	}

	public static <T> void exeTask(final Context context, final ThreadCallBack callBack, final int taskId,
			final boolean cancelable) {
		exeTask(context, callBack, taskId, cancelable, null, new HashMap<String, String>());
	}

	public static <T> void exeTask(final Context context, final ThreadCallBack callBack, final int taskId,
			final boolean cancelable, final T entity) {
		exeTask(context, callBack, taskId, cancelable, entity, new HashMap<String, String>());
	}

	public static <T> void exeTask(final Context context, final ThreadCallBack callBack, final int taskId,
			final boolean cancelable, final HashMap<String, String> paramMap) {
		exeTask(context, callBack, taskId, cancelable, null, paramMap);
	}

	public static <T> void exeTask(final Context context, final ThreadCallBack callBack, final int taskId,
			final T entity, final HashMap<String, String> paramMap) {
		exeTask(context, callBack, taskId, true, entity, paramMap);
	}

	/**
	 * 在线程池中执行一个任务，通过Api连接器向服务器发送请求，完成后回调callBack
	 * 
	 * @param context
	 *            上下文
	 * @param callBack
	 *            完成事件
	 * @param taskId
	 *            服务的编号
	 * @param entity
	 *            其关联的实体
	 * @param paramMap
	 *            其他附加参数
	 */
	public static <T> void exeTask(final Context context, final ThreadCallBack callBack, final int taskId,
			final boolean cancelable, final T entity, final HashMap<String, String> paramMap) {
		// 确保其已经注入了Api连接器
		if (connector == null) {
			throw new RuntimeException("未注入API连接器，任务无法执行");
		}
		// 如果网络可用（或未提供上下文），则开始执行任务
		if (context == null || SystemUtil.checkNetWork(context)) {
			// A null context skips the network check. When the network is down, nothing runs and
			// the failure callback is called instead.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					try {
						// 执行方法并填充结果
						msg.obj = connector.sendRequestToServer(taskId, entity, paramMap);
						// arg1 carries the outcome: 100 means msg.obj is the connector's
						// ResultData, and -1 means msg.obj is the caught exception; handleMessage
						// ignores any other value.
						msg.arg1 = 100;
					} catch (Exception e) {
						AppLog.error(TAG, e);
						msg.obj = e;
						msg.arg1 = -1;
					}
					msg.getData().putInt("taskId", taskId);
					msg.getData().putSerializable("paramMap", paramMap);
					msg.getData().putSerializable("callback", callBack);
					// Posting through handler moves the callback off the pool thread onto the
					// thread of the Looper the handler was bound to when this class was
					// initialized.
					handler.sendMessage(msg);
				}
			});
			// With five fixed threads, a sixth request made while five are still running waits in
			// the pool's queue until one finishes.
			threadPool.execute(thread);
		} else {
			Message msg = new Message();
			msg.obj = AppException.alert("网络不可用，请检查网络连接");
			msg.arg1 = -1;
			msg.getData().putInt("taskId", taskId);
			msg.getData().putSerializable("paramMap", paramMap);
			msg.getData().putSerializable("callback", callBack);
			handler.sendMessage(msg);
		}
	}

	/** 用于处理异步执行的回调 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ThreadCallBack callBack = (ThreadCallBack) msg.getData().getSerializable("callback");
			int taskId = msg.getData().getInt("taskId");
			@SuppressWarnings("unchecked")
			Map<String, String> paramMap = (Map<String, String>) msg.getData().getSerializable("paramMap");
			switch (msg.arg1) {
			case 100:
				ResultData resultData = (ResultData) msg.obj;
				callBack.onCallbackFromThread(taskId, paramMap, resultData);
				break;
			case -1:
				if (msg.obj instanceof AppException) {
					callBack.onCallbackFromThreadWithFail(taskId, paramMap, (AppException) msg.obj);
				} else {
					// Any failure that is not an AppException is replaced with a generic timeout
					// alert, so the fail callback always receives an AppException.
					callBack.onCallbackFromThreadWithFail(taskId, paramMap, AppException.alert("网络异常，请求超时"));
				}
				break;
			}
		}
	};
}
