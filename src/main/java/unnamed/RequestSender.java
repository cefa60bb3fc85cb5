/*
 * Runs requests off the main thread and brings the outcome back to it. A static RequestHandler set
 * through setClient does the actual call; send checks that it is set and that the network is up,
 * runs it on a fixed pool of five threads and posts success or failure to the main looper. Every
 * other public method fills in defaults and calls the six-argument send; sendSaveRequest adds an
 * action parameter and sendWithRefresh wraps the callback to mark results as a refresh.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dravofen.android.common.StringUtil;
import com.dravofen.android.common.SystemUtil;
import com.dravofen.framework.domain.identity.IdentityEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a request on a worker thread through the RequestHandler set with setClient, and hands the
 * result, or the ApiException, to the ResultCallback on the main thread. All the named entry
 * points take (context, callback, request code, cancelable[, entity][, extra parameters]) and
 * end in {@link #send(Context, ResultCallback, int, Boolean, Object, Map)}; the request code picks
 * the service in the handler.
 */
public class RequestSender {

    /**
     * Tag for the log line written when a request fails.
     */
    private static final String TAG = RequestSender.class.getSimpleName();

    /** 请求处理器 */
    private static RequestHandler client;

    /** 固定线程池，最多同时执行5个请求 */
    private static final ExecutorService threadPool = Executors.newFixedThreadPool(5);

    /**
     * 注入请求处理器
     */
    public static void setClient(RequestHandler client) {
        // Must run before any send, or send throws; the last handler set serves every later
        // request.
        RequestSender.client = client;
    }

    public static void send(Context context, ResultCallback callback, int requestCode) {
        // Passes cancelable true, no entity and no params, so the handler gets an empty map.
        send(context, callback, requestCode, true, null, null);
    }

    public static <T> void send(Context context, ResultCallback callback, int requestCode, Boolean cancelable,
                                T entity) {
        // Entity-only form; the handler still gets an empty parameter map.
        send(context, callback, requestCode, cancelable, entity, null);
    }

    public static void send(Context context, ResultCallback callback, int requestCode, Boolean cancelable,
                            Map<String, String> params) {
        // A Map argument lands in this overload, not the entity form, because Map is the more
        // specific type; a map meant as the entity must go through the six-argument send.
        send(context, callback, requestCode, cancelable, null, params);
    }

    /**
     * 在线程池中执行请求，完成后在主线程回调callback
     *
     * @param context     上下文；为null时不检查网络
     * @param callback    回调
     * @param requestCode 请求编号
     * @param cancelable  是否可取消（保留）
     * @param entity      关联的实体，可为null
     * @param params      附加参数，可为null
     */
    public static <T> void send(final Context context, final ResultCallback callback, final int requestCode,
                                final Boolean cancelable, final T entity, Map<String, String> params) {
        // 确保已经注入了请求处理器
        if (client == null) {
            // Thrown on the caller's thread before anything is queued, so no callback runs.
            throw new RuntimeException("未注入API连接器，任务无法执行");
        }
        // A null map is replaced so the handler and callback always get a non-null one; the same
        // map object goes to both, so entries the handler adds are visible in the callback.
        final Map<String, String> paramMap = params == null ? new HashMap<String, String>() : params;
        // A null context skips the network check.
        if (context != null && !SystemUtil.checkNetWork(context)) {
            // The failure is posted even when send runs on the main thread, so the callback always
            // runs there and, in that case, only after send returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onCallbackFromThreadWithFail(requestCode, paramMap,
                            ApiException.alert("网络不可用，请检查网络设置"));
                }
            });
            // Returns so the request never reaches the pool.
            return;
        }
        // A local copy, so a later setClient does not change the handler this queued request uses.
        final RequestHandler requestHandler = client;
        // With five threads, a sixth request running at the same time waits in the pool's queue
        // until one is free.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                ResponseData result = null;
                Exception failure = null;
                try {
                    // The handler call blocks this worker thread, not the main thread.
                    result = requestHandler.sendRequestToServer(requestCode, entity, paramMap);
                } catch (Exception e) {
                    // Every failure, ApiException included, is logged before it is sorted below.
                    Log.e(TAG, "request " + requestCode + " failed", e);
                    failure = e;
                }
                // Copied into final locals because result and failure are assigned twice and the
                // inner Runnable can capture only final values.
                final ResponseData responseData = result;
                final Exception error = failure;
                // 在主线程中回调
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result from the handler still counts as success and reaches
                        // onCallbackFromThread as null.
                        if (error == null) {
                            callback.onCallbackFromThread(requestCode, paramMap, responseData);
                        } else if (error instanceof ApiException) {
                            callback.onCallbackFromThreadWithFail(requestCode, paramMap, (ApiException) error);
                        } else {
                            // Any other exception gets the timeout message, e.g. a
                            // NullPointerException inside the handler is reported as a network
                            // timeout.
                            callback.onCallbackFromThreadWithFail(requestCode, paramMap,
                                    ApiException.alert("网络异常，请求超时"));
                        }
                    }
                });
            }
        });
    }

    /**
     * This and the named methods below only forward to send; the request code, not the method
     * name, selects the service.
     */
    public static void query(Context context, ResultCallback callback, int requestCode, Boolean cancelable) {
        send(context, callback, requestCode, cancelable, null, null);
    }

    public static <T> void request(Context context, ResultCallback callback, int requestCode, Boolean cancelable,
                                   T entity) {
        send(context, callback, requestCode, cancelable, entity, null);
    }

    public static <T> void requestPage(Context context, ResultCallback callback, int requestCode,
                                       Boolean cancelable, T entity, Map<String, String> params) {
        send(context, callback, requestCode, cancelable, entity, params);
    }

    /**
     * A login carries parameters only, no entity.
     */
    public static void sendLogin(Context context, ResultCallback callback, int requestCode, Boolean cancelable,
                                 Map<String, String> params) {
        send(context, callback, requestCode, cancelable, null, params);
    }

    public static void queryStudent(Context context, ResultCallback callback, int requestCode, Boolean cancelable,
                                    Map<String, String> params) {
        send(context, callback, requestCode, cancelable, null, params);
    }

    public static void queryTrainReserves(Context context, ResultCallback callback, int requestCode,
                                          Boolean cancelable, Map<String, String> params) {
        send(context, callback, requestCode, cancelable, null, params);
    }

    public static <T> void queryTrainReservesByFilter(Context context, ResultCallback callback, int requestCode,
                                                      Boolean cancelable, T entity, Map<String, String> params) {
        send(context, callback, requestCode, cancelable, entity, params);
    }

    public static <T> void queryCustomers(Context context, ResultCallback callback, int requestCode,
                                          Boolean cancelable, T entity, Map<String, String> params) {
        send(context, callback, requestCode, cancelable, entity, params);
    }

    public static <T> void deleteCustomer(Context context, ResultCallback callback, int requestCode,
                                          Boolean cancelable, T entity) {
        send(context, callback, requestCode, cancelable, entity, null);
    }

    public static <T> void sendMessage(Context context, ResultCallback callback, int requestCode,
                                       Boolean cancelable, T entity) {
        send(context, callback, requestCode, cancelable, entity, null);
    }

    public static <T> void sendReply(Context context, ResultCallback callback, int requestCode, Boolean cancelable,
                                     T entity, Map<String, String> params) {
        send(context, callback, requestCode, cancelable, entity, params);
    }

    public static <T> void sendRequest(Context context, ResultCallback callback, int requestCode,
                                       Boolean cancelable, T entity) {
        send(context, callback, requestCode, cancelable, entity, null);
    }

    public static void sendRequest(Context context, ResultCallback callback, int requestCode, Boolean cancelable,
                                   Map<String, String> params) {
        send(context, callback, requestCode, cancelable, null, params);
    }

    public static <T> void sendRequest(Context context, ResultCallback callback, int requestCode,
                                       Boolean cancelable, T entity, Map<String, String> params) {
        send(context, callback, requestCode, cancelable, entity, params);
    }

    public static void sendRequestWithCallback(Context context, ResultCallback callback, int requestCode,
                                               Boolean cancelable, Map<String, String> params) {
        send(context, callback, requestCode, cancelable, null, params);
    }

    public static <T> void sendRequestWithParams(Context context, ResultCallback callback, int requestCode,
                                                 Boolean cancelable, T entity, Map<String, String> params) {
        send(context, callback, requestCode, cancelable, entity, params);
    }

    /**
     * 保存实体：没有ID的实体为新增（action=insert），已有ID的为修改（action=update）
     */
    public static <T> void sendSaveRequest(Context context, ResultCallback callback, int requestCode,
                                           Boolean cancelable, T entity) {
        // A new map on each call; there is no params argument, so the caller cannot add other
        // parameters here.
        Map<String, String> params = new HashMap<String, String>();
        // Only an IdentityEntity with a non-blank id counts as saved: id "42" gives update, while
        // id "", a null entity or any other type gives insert.
        boolean saved = entity instanceof IdentityEntity
                && StringUtil.isNotBlank(((IdentityEntity) entity).getId());
        params.put("action", saved ? "update" : "insert");
        send(context, callback, requestCode, cancelable, entity, params);
    }

    /**
     * 刷新请求：结果的status置为1，调用方据此替换而不是追加已显示的数据
     */
    public static <T> void sendWithRefresh(Context context, final ResultCallback callback, int requestCode,
                                           Boolean cancelable, T entity, Map<String, String> params) {
        // Wraps the caller's callback so the result can be marked before it is passed on.
        send(context, new ResultCallback() {
            @Override
            public void onCallbackFromThread(int action, Map<String, String> map, ResponseData responseData) {
                // A null result is passed on untouched, so marking it cannot throw.
                if (responseData != null) {
                    // Changes the ResponseData object the handler returned, before the caller sees
                    // it.
                    responseData.setStatus(1);
                }
                callback.onCallbackFromThread(action, map, responseData);
            }

            @Override
            public void onCallbackFromThreadWithFail(int action, Map<String, String> map, ApiException e) {
                // Failures pass through unchanged; only successes are marked.
                callback.onCallbackFromThreadWithFail(action, map, e);
            }
        }, requestCode, cancelable, entity, params);
    }
}
