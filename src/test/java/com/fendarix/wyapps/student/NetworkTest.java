package com.fendarix.wyapps.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravofen.android.base.AppContext;
import com.dravofen.tm.train.domain.TrainRecord;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.ApiException;
import unnamed.Md5Util;
import unnamed.MessageTemplate;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StudentRecord2;
import unnamed.UserAccount;

/**
 * The network layer against the stand-in: requests go through RequestSender and ApiClient's
 * dispatcher (as StudentApplication.init sets it up) and come back parsed on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends ServerTestBase {

    /** Records what the dispatcher hands back to the caller. */
    static class Result implements ResultCallback {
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
        AppContext.dynamicKey = null;
    }

    private static Result send(int code, Object entity, Map<String, String> params) {
        Result r = new Result();
        RequestSender.send(null, r, code, false, entity, params);
        waitFor("reply to " + code, () -> r.data != null || r.error != null);
        return r;
    }

    private static Map<String, String> login(String user, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("username", user);
        map.put("password", Md5Util.encode(password));
        return map;
    }

    @Test
    public void loginAcceptedSetsDynamicKeyAndRefusedShowsServerMessage() {
        Result ok = send(65553, null, login("student", "abc123"));
        assertNull(ok.error);
        UserAccount account = (UserAccount) ok.data.getItems().get(0);
        assertEquals("张三", account.getNickname());
        assertEquals(server.record("1001", "U0001").getJSONObject("detailInfo").getString("param1"), AppContext.dynamicKey);

        Result refused = send(65553, null, login("student", "wrong"));
        assertEquals("用户名或密码错误", refused.error.getMessage());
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
        Result r = send(51, criteria, paging);
        assertNull(r.error);
        assertEquals(3, r.data.getTotal());
        assertEquals(1, r.data.getData().size());
        assertEquals("TR0001", ((TrainRecord) r.data.getData().get(0)).getId());
    }

    @Test
    public void messageTemplateInsertUpdateDelete() {
        MessageTemplate template = new MessageTemplate();
        template.setContent("明天 8:00 练车 & 考试");
        Result inserted = send(66129, template, null);
        assertNull(inserted.error);
        String id = ((String) inserted.data.getItems().get(0)).substring(3);
        assertEquals("明天 8:00 练车 & 考试", server.record("1025", id).getString("content"));

        template.setId(id);
        template.setContent("改到 9:00");
        assertNull(send(66129, template, null).error);
        assertEquals("改到 9:00", server.record("1025", id).getString("content"));

        assertNull(send(66130, template, null).error);
        assertNull(server.record("1025", id));
    }

    @Test
    public void serverErrorReachesTheCallerAsApiException() {
        MessageTemplate gone = new MessageTemplate();
        gone.setId("no-such-template");
        Result r = send(66130, gone, null);
        assertNull(r.data);
        assertNotNull(r.error);
        assertTrue(r.error.getMessage(), r.error.getMessage().startsWith("删除模板失败！") && r.error.getMessage().contains("记录不存在"));
    }
}
