// Stand-in for RongCloud IMKit 2.x's io.rong.imkit.RongIM (not served at this API; the older screens
// only): init, the registrations and connect. connect accepts the token the app got from its server:
// the user id is the token's text before its first ':' (the whole token when it has none); an
// empty token is reported as incorrect. Callbacks come on the main thread.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;

public class RongIM {
    private static Context context;
    private static String currentUserId;
    private static final List<Class<?>> MESSAGE_TYPES = new ArrayList<Class<?>>();
    private static final List<Object> MESSAGE_TEMPLATES = new ArrayList<Object>();

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        RongContext.init(context);
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null || token.trim().isEmpty()) {
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
                return;
            }
            int colon = token.indexOf(':');
            currentUserId = colon > 0 ? token.substring(0, colon) : token;
            if (callback != null) {
                callback.onSuccess(currentUserId);
            }
        });
    }

    public static String getCurrentUserId() {
        return currentUserId;
    }

    public static void registerMessageType(Class<?> messageType) {
        MESSAGE_TYPES.add(messageType);
    }

    public static void registerMessageTemplate(Object provider) {
        MESSAGE_TEMPLATES.add(provider);
    }
}
