package com.fendarix.wyapps.student.push;

import android.content.Context;

/**
 * Receives push messages and the result of binding to the push channel.
 */
public  interface PushEventHandler {

    /**
     *  接收推送消息
     */
    void onMessage(Context context, PushMessage message);

    /**
     * 绑定回调
     * @param context 上下文
     * @param errorCode 错误
     * @param appId  应用id
     * @param appUserId  应用用户id
     * @param channelId 通道id
     * @param requestId 请求id
     */
    void onBind(Context context, int errorCode, String appId, String appUserId,
                String channelId, String requestId);
}
