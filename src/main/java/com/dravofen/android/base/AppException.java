/*
 * Plays two roles. As a typed exception, it pairs a byte category with a message, and its static
 * factories sort a caught Exception into a category by its class; makeToast then turns that
 * category or message into a short toast for the user. As a process-wide uncaught exception
 * handler, a lazily created singleton shows a toast, logs the crash through AppLog and starts a
 * background upload of each error-*.log file through BaseApiClient.sendCrashReport. It then waits
 * three seconds and either restarts the app or kills the process. For the toast and the restart to
 * happen, setContext must be called on the singleton before a crash.
 */
package com.dravofen.android.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dravofen.android.common.StringUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.TreeSet;

import org.apache.http.HttpException;

/**
 * 程序异常类：用于捕获异常和提示错误信息
 * 
 */
@SuppressLint("SdCardPath")
public class AppException extends Exception implements Thread.UncaughtExceptionHandler
{
	public static final String TAG = AppException.class.getSimpleName();
	/**
	 * When true, each constructor except the private no-argument one writes the exception to the
	 * log file as it is built, so creating an instance has a file-writing side effect.
	 */
	public final static boolean Debug = true;// 是否保存错误日志
	/** 定义异常类型 */
	public final static byte TYPE_NETWORK = 0x01;
	public final static byte TYPE_SOCKET = 0x02;
	public final static byte TYPE_HTTP_CODE = 0x03;
	public final static byte TYPE_HTTP_ERROR = 0x04;
	public final static byte TYPE_XML = 0x05;
	public final static byte TYPE_IO = 0x06;
	public final static byte TYPE_RUN = 0x07;

	public final static byte TYPE_ALERT = 0x51;// 特殊类型，必须还有message，才能提示

	/** 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context context;
	private byte type;
	private String message;

	/**
	 * Only getInstance calls this. It records the handler that was the default at that moment, so
	 * uncaughtException can fall back to it.
	 */
	private AppException()
	{
		this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	protected AppException(byte type, String excp)
	{
		super(excp);
		this.type = type;
		// getMessage returns this field, not the superclass message. The constructor below never
		// sets it, so for exceptions built from a cause alone, getMessage returns null.
		this.message = excp;
		if (Debug)
			AppLog.saveExceptionLogToFile(excp);
	}

	protected AppException(byte type, Exception excp)
	{
		super(excp);
		this.type = type;
		if (Debug)
			AppLog.saveExceptionLogToFile(excp);
	}

	private AppException(byte type, String excp, Exception e)
	{
		super(excp, e);
		this.type = type;
		// A null message becomes an empty string, and the log records the cause e, not the
		// message.
		this.message = excp == null ? "" : excp;
		if (Debug)
			AppLog.saveExceptionLogToFile(e);
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards. Its context and
	 * saved default handler are the ones uncaughtException uses.
	 */
	public static AppException getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new AppException();
		}
		return INSTANCE;
	}

	public static AppException getAppExceptionHandler()
	{
		return getInstance();
	}

	public void setContext(Context ctx)
	{
		this.context = ctx;
	}

	@Override
	public String getMessage()
	{
		return this.message;
	}

	public int getType()
	{
		return this.type;
	}

	/**
	 * 提示友好的错误信息
	 * 
	 * @param ctx
	 */
	public void makeToast(Context ctx)
	{
		if (ctx == null)
			return;
		// 如果有自定義的提示，就按自定義的來
		if (this.type != TYPE_HTTP_CODE && StringUtil.isNotBlank(this.message))
		{
			Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
		}
		else
		{
			switch (this.getType())
			{
				case TYPE_HTTP_CODE:
					String err = "网络异常，错误码：" + this.getMessage();
					Toast.makeText(ctx, err, Toast.LENGTH_SHORT).show();
					break;
				case TYPE_HTTP_ERROR:

					Toast.makeText(ctx, "读取数据超时，可能是网络不太好，请稍后再试", Toast.LENGTH_SHORT).show();
					break;
				case TYPE_SOCKET:

					Toast.makeText(ctx, "读取数据超时，可能是网络不太好，请稍后再试",
							Toast.LENGTH_SHORT).show();
					break;
				case TYPE_NETWORK:

					Toast.makeText(ctx, "发生网络连接故障，可能是网络不太好，或许你可以停下来等一等",
							Toast.LENGTH_SHORT).show();
					break;
				case TYPE_XML:

					Toast.makeText(ctx, "请求数据解析失败，请重新请求", Toast.LENGTH_SHORT)
							.show();
					break;

				case TYPE_IO:

					Toast.makeText(ctx, "数据传输过程中发生错误，请稍后再试", Toast.LENGTH_SHORT)
							.show();
					break;// 运行时
				case TYPE_RUN:

					Toast.makeText(ctx, "软件运行过程中发生错误，你可以尝试重启APP看问题是否得到解决",
							Toast.LENGTH_SHORT).show();
					break;// 特殊类型
				// This case is only reached when the message is blank, so an alert without text
				// shows no toast.
				case TYPE_ALERT:
					if (StringUtil.isNotBlank(message))
						Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}

	/**
	 * This is the only factory that gives TYPE_HTTP_CODE, and makeToast shows its argument as the
	 * error code.
	 */
	public static AppException http(String excp)
	{
		return new AppException(AppException.TYPE_HTTP_CODE, excp);
	}

	public static AppException http(Exception e)
	{
		return new AppException(AppException.TYPE_HTTP_ERROR, e);
	}

	public static AppException http(String excp, Exception e)
	{
		return new AppException(AppException.TYPE_HTTP_ERROR, excp, e);
	}

	public static AppException socket(Exception e)
	{
		return new AppException(AppException.TYPE_SOCKET, e);
	}

	public static AppException socket(String excp, Exception e)
	{
		return new AppException(AppException.TYPE_SOCKET, excp, e);
	}

	/**
	 * UnknownHostException and ConnectException are also IOExceptions, so they must be tested
	 * first to get TYPE_NETWORK rather than TYPE_IO. Anything that is not an IOException is typed
	 * as a runtime error.
	 */
	public static AppException io(Exception e)
	{
		if (e instanceof UnknownHostException || e instanceof ConnectException)
		{
			return new AppException(AppException.TYPE_NETWORK, e);
		}
		else if (e instanceof IOException)
		{
			return new AppException(AppException.TYPE_IO, e);
		}
		return run(e);
	}

	public static AppException io(String excp, Exception e)
	{
		if (e instanceof UnknownHostException || e instanceof ConnectException)
		{
			return new AppException(AppException.TYPE_NETWORK, excp, e);
		}
		else if (e instanceof IOException)
		{
			return new AppException(AppException.TYPE_IO, excp, e);
		}
		return run(excp, e);
	}

	public static AppException xml(String excp)
	{
		return new AppException(AppException.TYPE_XML, excp);
	}

	public static AppException xml(Exception e)
	{
		return new AppException(AppException.TYPE_XML, e);
	}

	public static AppException xml(String excp, Exception e)
	{
		return new AppException(AppException.TYPE_XML, excp, e);
	}

	/**
	 * ConnectException extends SocketException, so the network test must come before the socket
	 * test. A HttpException and any unmatched exception both become TYPE_HTTP_ERROR.
	 */
	public static AppException network(Exception e)
	{
		if (e instanceof UnknownHostException || e instanceof ConnectException)
		{
			return new AppException(AppException.TYPE_NETWORK, e);
		}
		else if (e instanceof HttpException)
		{
			return AppException.http(e);
		}
		else if (e instanceof SocketException)
		{
			return AppException.socket(e);
		}
		return http(e);
	}

	public static AppException network(String excp, Exception e)
	{
		if (e instanceof UnknownHostException || e instanceof ConnectException)
		{
			return new AppException(AppException.TYPE_NETWORK, excp, e);
		}
		else if (e instanceof HttpException)
		{
			return AppException.http(excp, e);
		}
		else if (e instanceof SocketException)
		{
			return AppException.socket(excp, e);
		}
		return http(excp, e);
	}

	public static AppException alert(String excp)
	{
		return new AppException(AppException.TYPE_ALERT, excp);// 特殊类型，必须还有message，才能提示
	}

	public static AppException alert(String excp, Exception e)
	{
		return new AppException(AppException.TYPE_ALERT, excp, e);// 特殊类型，必须还有message，才能提示
	}

	public static AppException run(Exception e)
	{
		return new AppException(AppException.TYPE_RUN, e);
	}

	public static AppException run(String excp, Exception e)
	{
		return new AppException(AppException.TYPE_RUN, excp, e);
	}

	private static AppException INSTANCE;

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		// handleException returns true for every input, so the default handler is never called and
		// the else branch always runs.
		if (!handleException(ex) && mDefaultHandler != null)
		{
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		}
		else
		{
			try
			{
				// The pause gives the toast thread and the log upload thread time to start before
				// the process is restarted or killed.
				Thread.sleep(3000);
			}
			catch (InterruptedException e)
			{
				Log.e(TAG, "Error:", e);
			}
			// 程序自己退出
			if (context != null)
			{
				// 重启程序
				AppManager.getAppManager().restartApp(context);
			}
			else
			{
				// Without a context there is nothing to restart from, so the process ends itself.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}

	/**
	 * 自定义异常处理:收集错误信息发送错误报告等操作均在此完成.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex)
	{
		if (ex == null)
		{
			return true;
		}
		ex.printStackTrace();

		// 使用Toast来显示异常信息
		new Thread()
		{
			@Override
			public void run()
			{
				// A new background thread has no Looper, and Toast needs one. prepare gives it
				// one, and loop then blocks, keeping this thread alive.
				Looper.prepare();
				if (context != null)
				{
					Toast.makeText(context, "对不起！该功能出现异常，暂时请不要使用该模块，我们将很快修复。",
							Toast.LENGTH_LONG).show();
				}
				Looper.loop();
			}
		}.start();
		// 保存错误报告文件
		AppLog.saveExceptionLogToFile(ex);
		// 发送错误报告到服务器
		sendLogToServer();
		return true;
	}

	/**
	 * 创建一个负责发送日志给服务器的线程
	 */
	public void sendLogToServer()
	{
		// The upload runs on its own new thread, so the caller is not blocked.
		MyThread t = new MyThread();
		new Thread(t).start();
	}

	/**
	 * 负责将日志目录下的错误日志文件发送给服务器的线程。
	 * 
	 * 
	 */
	class MyThread implements Runnable
	{
		public MyThread()
		{
		}

		@Override
		public void run()
		{
			try
			{
				// The log directory is found through the current activity, so when no activity is
				// in front, nothing is uploaded or deleted.
				Context app = AppManager.getAppManager().currentActivity();
				if (app != null)
				{
					String logFilePath = AppManager.getAppManager()
							.getLogSavePath(app);
					if (!StringUtil.isBlank(logFilePath))
					{
						File filesDir = new File(logFilePath);
						FilenameFilter filter = new FilenameFilter()
						{
							@Override
							public boolean accept(File dir, String name)
							{
								return name.startsWith("error-")
										&& name.endsWith(".log");
							}
						};

						String[] list = filesDir.list(filter);

						if (list != null && list.length > 0)
						{
							// The TreeSet orders the names lexically, so the files are sent in
							// name order.
							TreeSet<String> sortedFiles = new TreeSet<String>();
							sortedFiles.addAll(Arrays.asList(list));

							File logDir = new File(logFilePath);
							File file;
							for (String fileName : sortedFiles)
							{
								file = new File(logDir, fileName);
								if (file.isDirectory())
									continue;
								try
								{
									BaseApiClient.sendCrashReport(file);
								}
								catch (Exception e)
								{

								}
								finally
								{
									// Each file is deleted whether or not its upload succeeded,
									// and upload errors are ignored, so a failed report is not
									// sent again.
									file.delete();
								}
							}
						}
						// After the upload, every remaining file in the directory and its
						// subdirectories is also deleted, including files not named error-*.log.
						delAllFile(logFilePath);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * 根据path删除文件夹下的所有文件
	 * 
	 * @param path
	 */
	public void delAllFile(String path)
	{
		// Deletes files recursively but leaves the directories themselves in place. A path that is
		// missing or is not a directory does nothing.
		File file = new File(path);

		if (!file.exists())
		{
			return;
		}
		if (!file.isDirectory())
		{
			return;
		}

		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++)
		{
			// A separator is added only when the path lacks one, so "logs/" and "logs" give the
			// same child path.
			if (path.endsWith(File.separator))
			{
				temp = new File(path + tempList[i]);
			}
			else
			{
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile())
			{
				temp.delete();
			}
			if (temp.isDirectory())
			{
				delAllFile(path + "/" + tempList[i]);
			}
		}
	}

	/**
	 * 提供给前端调用，即手动将Exception发送给服务器。
	 * 
	 * @param e
	 */
	public void uncaughtException(Exception e)
	{
		// Unlike the thread handler, this only logs and uploads; it shows no toast and does not
		// restart or kill the process.
		AppLog.saveExceptionLogToFile(e);
		sendLogToServer();
	}
}
