package com.fendarix.wyapps.student.messages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fendarix.wyapps.student.ServerTestBase;
import com.fendarix.wyapps.student.push.ShowMessageActivity;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiException;
import unnamed.AppStack;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;

/** Messages: the seeded student 张三 (U0001) logged in; his coach 李教练 (U0002) is his friend. */
abstract class MessagesBase extends ServerTestBase {

    @Before
    public void loginStudent() throws Exception {
        // static singletons outlive a test: each test starts with its own database and no open screens
        UserDatabaseHelper.destoryInstance();
        reset(UserDatabaseHelper.class, "DBHELPER_INSTANCE");
        reset(AppStack.class, "instance");
        ShowMessageActivity.messageList.clear();
        ShowMessageActivity.totalNum = 0;
        loginAsStudent();
    }

    static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The server's stored message of the code whose field has that value, or null. */
    static JSONObject stored(String code, String field, String value) {
        return server.records(code).stream().filter(r -> value.equals(r.getString(field))).findFirst().orElse(null);
    }

    /** Sends one request through the app's request layer; the reply, or the ApiException. */
    static Object send(int code, Object entity, Map<String, String> params) {
        Object[] result = new Object[1];
        RequestSender.send(RuntimeEnvironment.getApplication(), new ResultCallback() {
            @Override
            public void onCallbackFromThread(int what, Map<String, String> p, ResponseData r) {
                result[0] = r;
            }

            @Override
            public void onCallbackFromThreadWithFail(int what, Map<String, String> p, ApiException e) {
                result[0] = e;
            }
        }, code, false, entity, params);
        waitFor("reply to " + code, () -> result[0] != null);
        return result[0];
    }

    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
