/*
 * Robolectric test of the request path. Each test points AppContext.baseUrl at the StandInServer
 * that ServerTestBase starts and clears the dynamic key; send passes a request through
 * RequestSender with a Result callback, then idles the main looper until the reply is recorded.
 * The query test sends request code 51 with a TrainRecord whose student id is S0001 and paging
 * startRow 3, pageSize 2.
 */
package com.fendarix.wyapps.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dravofen.android.base.AppContext;
import com.dravofen.tm.train.domain.TrainRecord;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.ApiException;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StudentRecord2;

/**
 * The network layer against the stand-in: requests go through RequestSender and ApiClient's
 * dispatcher (as StudentApplication.init sets it up) and come back parsed on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends ServerTestBase {

    /** Records what the dispatcher hands back to the caller. */
    static class Result implements ResultCallback {
        /**
         * A reply counts as arrived as soon as either data or error is non-null; send polls
         * exactly these two fields.
         */
        ResponseData data;
        ApiException error;

        @Override
        public void onCallbackFromThread(int action, Map<String, String> params, ResponseData responseData) {
            data = responseData;
        }

        @Override
        public void onCallbackFromThreadWithFail(int action, Map<String, String> params, ApiException e) {
            error = e;
        }
    }

    @Before
    public void pointAtServer() {
        AppContext.baseUrl = server.getBaseUrl();
        // AppContext fields are static, so a key left by an earlier test would otherwise reach
        // this test's requests.
        AppContext.dynamicKey = null;
    }

    private static Result send(int code, Object entity, Map<String, String> params) {
        Result r = new Result();
        RequestSender.send(null, r, code, false, entity, params);
        // The reply is handed over on the main looper after a worker thread, so waitFor keeps
        // idling the looper and fails the test after 30 seconds.
        waitFor("reply to " + code, () -> r.data != null || r.error != null);
        return r;
    }

    @Test
    public void queryPagesAndReportsTheTotal() {
        TrainRecord criteria = new TrainRecord();
        StudentRecord2 student = new StudentRecord2();
        student.setId("S0001");
        criteria.setStudent(student);
        Map<String, String> paging = new HashMap<>();
        paging.put("startRow", "3");
        paging.put("pageSize", "2");
        // The asserts expect total 3, the count of every match, while the page with startRow 3 and
        // pageSize 2 holds only one record, TR0001.
        Result r = send(51, criteria, paging);
        assertNull(r.error);
        assertEquals(3, r.data.getTotal());
        assertEquals(1, r.data.getData().size());
        assertEquals("TR0001", ((TrainRecord) r.data.getData().get(0)).getId());
    }
}
