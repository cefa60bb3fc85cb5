package com.fendarix.wyapps.student.training;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.HeaderViewListAdapter;

import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.student.ServerTestBase;
import com.fendarix.wyapps.student.utils.GetSystemParameter;
import com.fendarix.wyapps.student.utils.StudentApplication;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.shadows.ShadowToast;

import unnamed.ApiException;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StudentRecord2;

/** Training screens: the seeded student (张三, S0001) logged in through the app's own requests. */
abstract class TrainingBase extends ServerTestBase {

    /** Logs the seeded student in, then fetches the student record (7) as LoginActivity does after a login. */
    protected static StudentRecord2 login() {
        loginAsStudent();
        Map<String, String> query = new HashMap<>();
        query.put("studentId", AppContext.identificationNumber);
        StudentRecord2 student = (StudentRecord2) send(7, query).getItems().get(0);
        StudentApplication.getInstance().setExamStudent(student);
        // what MainActivity starts after a login: the school's parameters (fetched afresh: the server's address changes per class)
        GetSystemParameter.clearData();
        GetSystemParameter.downloadSystemParameter();
        waitFor("system parameters", () -> !GetSystemParameter.getParamMap().isEmpty());
        return student;
    }

    private static ResponseData send(int code, Map<String, String> params) {
        ResponseData[] data = new ResponseData[1];
        ApiException[] error = new ApiException[1];
        RequestSender.send(null, new ResultCallback() {
            @Override
            public void onCallbackFromThread(int what, Map<String, String> p, ResponseData r) {
                data[0] = r;
            }

            @Override
            public void onCallbackFromThreadWithFail(int what, Map<String, String> p, ApiException e) {
                error[0] = e;
            }
        }, code, false, null, params);
        waitFor("reply to " + code, () -> data[0] != null || error[0] != null);
        assertNull(error[0]);
        return data[0];
    }

    /** The list's own adapter (XListView wraps it with its header and footer). */
    protected static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    protected static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
