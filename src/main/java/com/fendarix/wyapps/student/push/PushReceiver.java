/*
 * onReceive turns the two broadcasts it handles into calls to onMessage and onBind. The receiver
 * is also the callback for the activation request: success does nothing and failure is only
 * logged.
 */
package com.fendarix.wyapps.student.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.baidu.android.pushservice.PushConstants;
import com.dravofen.android.base.AppContext;
import com.dravofen.message.domain.Message;
import com.fendarix.wyapps.student.utils.ReceivedMessageHandler;

import java.util.Map;

import unnamed.ApiException;
import unnamed.Logger;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;

/**
 * Receives the push service's broadcasts: a bound channel fills AppContext.pushUserId and
 * pushChannelId and activates the device (4096) with them, and a pushed message (JSON) goes to
 * ReceivedMessageHandler.
 */
public class PushReceiver extends BroadcastReceiver implements PushEventHandler, ResultCallback {
    public static String TAG = PushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The message string is wrapped in a PushMessage so it goes through the same onMessage
        // path.
        if (PushConstants.ACTION_MESSAGE.equals(intent.getAction())) {
            PushMessage message = new PushMessage();
            message.setContent(intent.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING));
            onMessage(context, message);
        } else if (PushConstants.ACTION_RECEIVE.equals(intent.getAction())
                && PushConstants.METHOD_BIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD))) {
            // A missing error code defaults to -1, so it counts as a failed bind.
            onBind(context, intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, -1),
                    intent.getStringExtra(PushConstants.EXTRA_APP_ID),
                    intent.getStringExtra(PushConstants.EXTRA_USER_ID),
                    intent.getStringExtra(PushConstants.EXTRA_CHANNEL_ID),
                    intent.getStringExtra(PushConstants.EXTRA_REQUEST_ID));
        }
    }

    @Override
    public void onMessage(Context context, PushMessage message) {
        // A message without content is dropped quietly.
        if (message == null || message.getContent() == null) {
            return;
        }
        // Parse or handling errors are logged here, so a malformed message does not escape
        // onReceive.
        try {
            Message msg = JSON.parseObject(message.getContent(), Message.class);
            ReceivedMessageHandler.receivedMessageHandler(context, msg, true);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onBind(Context context, int errorCode, String appId, String appUserId,
                       String channelId, String requestId) {
        // The ids are stored in AppContext before the request is sent. On any error code nothing
        // is stored and no request goes out.
        if (errorCode == 0) {
            AppContext.pushUserId = appUserId;
            AppContext.pushChannelId = channelId;
            // Passing this makes the receiver the callback for the request's result.
            RequestSender.send(context, this, 4096); // 设备激活
        }
    }

    /**
     * A successful activation needs no further step here.
     */
    @Override
    public void onCallbackFromThread(int action, Map<String, String> params, ResponseData responseData) {
    }

    @Override
    public void onCallbackFromThreadWithFail(int action, Map<String, String> params, ApiException e) {
        Logger.error(TAG, e);
    }
}
