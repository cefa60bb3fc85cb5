package unnamed;

import java.util.Map;

/**
 * 请求回调接口，在主线程中调用
 */
public interface ResultCallback {

    /**
     * 请求成功
     *
     * @param action       请求编号
     * @param params       请求时的附加参数
     * @param responseData 返回结果
     */
    void onCallbackFromThread(int action, Map<String, String> params, ResponseData responseData);

    /**
     * 请求失败
     *
     * @param action 请求编号
     * @param params 请求时的附加参数
     * @param e      失败原因
     */
    void onCallbackFromThreadWithFail(int action, Map<String, String> params, ApiException e);
}
