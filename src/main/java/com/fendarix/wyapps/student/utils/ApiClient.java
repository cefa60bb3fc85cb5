/*
 * Static helpers send business requests to a remote web service and turn its replies into domain
 * objects, and sendRequestToServer maps numeric command codes onto those helpers. Most helpers
 * follow one pattern. Each gets a WebServiceHelper for a fixed service code, then sets paging, an
 * action and a JSON record. It calls getResponse with AppContext's service URL and dynamic key,
 * and either parses the reply with JsonUtil or returns the raw text. The JSON filters and the
 * AppContext fields are static state that every call shares. The login command writes the dynamic
 * key that later requests read, and the dispatcher usually checks write replies for a leading
 * "OK".
 */
package com.fendarix.wyapps.student.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.common.JSONUtil;
import com.dravofen.android.common.WebServiceHelper;
import com.dravofen.common.AppType;
import com.dravofen.apps.domain.DeviceType;
import com.dravofen.message.domain.Message;
import com.dravofen.site.link.domain.Link;
import com.dravofen.tm.base.TrainKind;
import com.dravofen.tm.bi.domain.CoachExamEnrollmentMonthReport;
import com.dravofen.tm.bi.domain.CoachExamMonthReport;
import com.dravofen.tm.hr.domain.Employee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.SmsMessage;
import com.dravofen.tm.exam.domain.ExamArrange;
import com.dravofen.site.leaveword.domain.LeaveWord;
import unnamed.PagedData;
import unnamed.FriendRequest;
import com.dravofen.online.exam.core.domain.Library;
import com.dravofen.tm.train.domain.CheckInRecord;
import unnamed.StringUtils;
import unnamed.HttpUtils;
import unnamed.LoginResponse;
import com.dravofen.tm.train.domain.TrainRecord;
import unnamed.ApiException;
import com.dravofen.tm.train.domain.TrainReserve;
import com.dravofen.tm.exam.domain.ExamMiss;
import unnamed.PasswordReset;
import unnamed.ExamBooking;
import unnamed.UserAccount;
import unnamed.ExamTopQuery;
import unnamed.GroupMember;
import unnamed.IMLoginResult;
import unnamed.RequestHandler;
import com.dravofen.base.domain.SystemParameter;
import unnamed.Coach;
import com.dravofen.apps.domain.DeviceReport;
import unnamed.ChatGroup;
import unnamed.ResponseData;
import unnamed.DictItem;
import unnamed.LotteryPrize;
import unnamed.MessageReply;
import com.dravofen.tm.crm.domain.Customer;
import unnamed.StudentRecord2;
import com.dravofen.tm.train.domain.TrainPhoto;
import unnamed.JsonUtil;
import unnamed.FriendInfo;
import unnamed.ExamStatQuery;
import unnamed.NumberUtil;
import com.dravofen.lottery.domain.LotteryActivity;
import unnamed.MessageTemplate;
import com.dravofen.online.exam.core.domain.Problem;
import unnamed.ExcludeFilter;
import com.dravofen.online.exam.student.domain.StudentFavorite;
import unnamed.ExamPaper;
import unnamed.ExamStatQuery2;
import unnamed.RemoteDataApi;
import com.dravofen.tm.finance.domain.ChargeDaybook;
import com.dravofen.tm.train.domain.TrainProgressSum;
import com.dravofen.tm.finance.domain.ChargeItem;
import com.dravofen.online.exam.student.domain.StudentTrash;
import unnamed.QuestionCategory;

/**
 * Every member except sendRequestToServer is static, so instances hold no state of their own. The
 * unqualified getDataHelper calls resolve to a static method the class inherits. The dispatcher
 * method is how the class meets the RequestHandler contract.
 */
public class ApiClient extends RemoteDataApi implements RequestHandler {
    /**
     * These property names are handed to propertyFilter by the static block below. Only payloads
     * serialized through propertyFilter get this list. Calls that serialize with dictFilter do not
     * use it.
     */
    private static final String[] EXCLUDE_FIELDS = {"newObject", "class", "provider", "version", "needUpdate","entityCopy",
            "longId", "excludeProperties", "actionType", "childrenLength", "excludeIds",
            "sqlQuery","orderBy","changePropNames","root","allChilds","attach","children","parent",
            "hyperlink"};
    /**
     * Makes fastjson write dates as ISO 8601 text. Every call that passes propertyFilter also
     * passes these features. The dictFilter calls pass none, so their dates keep fastjson's
     * default form.
     */
    private static SerializerFeature[] features = new SerializerFeature[]{SerializerFeature.UseISO8601DateFormat};
    /**
     * Static and shared, so every serialization through it sees the same excluded-name set. Adding
     * a name to EXCLUDE_FIELDS therefore changes the payload of every propertyFilter call at once,
     * including those in subclasses.
     */
    protected static ExcludeFilter propertyFilter = new ExcludeFilter();
    static {
        // Runs once when the class loads, before any static method can serialize anything. It
        // copies every entry of EXCLUDE_FIELDS into the filter's excluded-name set in array order.
        // Duplicates, if any were added to the array, would simply be added again.
        int length = EXCLUDE_FIELDS.length;

        for(int i = 0; i < length; ++i) {
            String name = EXCLUDE_FIELDS[i];
            propertyFilter.getExcludedNames().add(name);
        }
    }

    /**
     * A fastjson SimplePropertyPreFilter bound to DictItem only narrows objects that are DictItem
     * instances. In a payload built with it, nested DictItem values shrink while every property of
     * the other types is written out unfiltered.
     */
    private static SimplePropertyPreFilter dictFilter = new SimplePropertyPreFilter(DictItem.class);
    static {
        // With "id" as the only include, any DictItem inside a dictFilter payload serializes as
        // {"id":7} whatever else it holds, so only dictionary references reach the server.
        dictFilter.getIncludes().add("id");
    }

    /**
     * Saves a template on service code 1025, which the delete and query calls share. The whole
     * template is sent as JSON with nested DictItem values cut down to their id. The server's raw
     * reply text is returned for command 66129 to check.
     */
    public static String addMessageTemplate(MessageTemplate template) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1025");

            dataHelper.setActionType("uploadXMLData");

            // A plain null test picks the action: any non-null id means update, and only a null id
            // means insert. createGroup and saveCheckInRecord decide the same question with
            // StringUtils.isEmptyObject instead.
            if (template.getId() != null) {
                dataHelper.setAction("update");
            } else {
                dataHelper.setAction("insert");
            }
            dataHelper.setRecordText(JSON.toJSONString(template, dictFilter));

            // The URL and key are read from AppContext at call time. A login that replaces
            // dynamicKey therefore takes effect on the very next request.
            return dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
        } catch (Exception e) {
            // An ApiException from the helper passes through unchanged. Any other exception is
            // wrapped by ApiException.network, so callers handle one exception type. That includes
            // a NullPointerException from a null argument. Most methods below end with this same
            // catch.
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * Only the template's id is sent under the delete action; none of its other fields are
     * serialized. A null template throws inside the try and reaches the caller wrapped as a
     * network error.
     */
    public static String deleteMessageTemplate(MessageTemplate template) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1025");
            dataHelper.setActionType("uploadXMLData");
            dataHelper.setAction("delete");
            dataHelper.setId(template.getId());

            return dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    public static ResponseData<MessageTemplate> getMessageTemplate(MessageTemplate template) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1025");

            // With a null template no record text is set, so the query goes out with no record at
            // all. The reply is parsed into a ResponseData page of MessageTemplate.
            if (template != null)
                dataHelper.setRecordText(JSON.toJSONString(template, dictFilter));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, MessageTemplate.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * Inserts when StringUtils.isEmptyObject reports the id empty and updates otherwise. The group
     * is serialized with the excluded-name filter and ISO 8601 dates, and the raw reply is
     * returned.
     */
    public static String createGroup(ChatGroup model) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1006");

            dataHelper.setActionType("uploadXMLData");

            if (StringUtils.isEmptyObject(model.getId())) {
                dataHelper.setAction("insert");
            } else {
                dataHelper.setAction("update");
            }
            dataHelper.setRecordText(JSON.toJSONString(model, propertyFilter, ApiClient.features));
            return dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * Pages groups from startRow, asking for up to rows entries. The serialized model is sent as
     * the query record, and the reply is parsed into a ChatGroup page.
     */
    public static ResponseData<ChatGroup> getGroup(ChatGroup model, int startRow, int rows) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1006");

            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);

            dataHelper.setRecordText(JSON.toJSONString(model, propertyFilter, features));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, ChatGroup.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * Sends the user account as the record on the group service code. The reply is parsed as a
     * plain list rather than a paged ResponseData, so no total count comes back.
     */
    public static List<ChatGroup> getUserGroup(UserAccount userAccount) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1006");

            dataHelper.setRecordText(JSONUtil.toJsonWithFilter(userAccount, propertyFilter, features));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            return JsonUtil.parseList(respString, ChatGroup.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * Deletes by passing the group id as the record id under the delete action; no record text is
     * sent.
     */
    public static String deleteGroup(String groupId) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1006");
            dataHelper.setActionType("uploadXMLData");
            dataHelper.setAction("delete");
            dataHelper.setId(groupId);
            return dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * Adds one membership record with the insert action on service code 1007, the same code that
     * quitGroup uses to delete.
     */
    public static String joinGroup(GroupMember member) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1007");
            dataHelper.setActionType("uploadXMLData");
            dataHelper.setAction("insert");
            dataHelper.setRecordText(JSONUtil.toJsonWithFilter(member, propertyFilter, features));

            return dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * Batch form of joinGroup. Each member becomes its own JSON string in the list handed to
     * setRecordTextList, so three members produce three record texts in one request. An empty list
     * produces an empty record list.
     */
    public static String joinGroup(List<GroupMember> members) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1007");
            dataHelper.setActionType("uploadXMLData");
            dataHelper.setAction("insert");
            List<String> recordTexts = new ArrayList<>();
            for (GroupMember member : members) {
                recordTexts.add(JSONUtil.toJsonWithFilter(member, propertyFilter, features));
            }
            dataHelper.setRecordTextList(recordTexts);

            return dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * Deletes on the membership service code, passing groupId as the record id. Which member is
     * removed is not stated in the request, so the server decides it.
     */
    public static String quitGroup(String groupId) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1007");
            dataHelper.setActionType("uploadXMLData");
            dataHelper.setAction("delete");
            dataHelper.setId(groupId);

            return dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 查询设备反馈
     */
    public static ResponseData<DeviceReport> getDeviceReportList(DeviceReport deviceReport, int startRow, int rows)
            throws ApiException {

        try {
            // Before serializing, the caller's report is overwritten with AppContext's system
            // version and device name. The query record therefore carries the current device's
            // values, and the caller's object keeps them after the call.
            deviceReport.setSystemVersion(AppContext.systemVersion);
            deviceReport.setDeviceName(AppContext.deviceName);
            WebServiceHelper dataHelper = getDataHelper("1009");

            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);
            dataHelper.setRecordText(JSON.toJSONString(deviceReport, dictFilter));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, DeviceReport.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 保存设备反馈
     */
    public static String setDeviceReport(DeviceReport deviceReport, String action) throws ApiException {
        try {
            deviceReport.setSystemVersion(AppContext.systemVersion);
            deviceReport.setDeviceName(AppContext.deviceName);
            WebServiceHelper dataHelper = getDataHelper("1009");

            dataHelper.setActionType("uploadXMLData");

            // These are two independent checks. "insert" or "update" sets the matching action,
            // while any other word leaves the action unset but still uploads the record. A null
            // action throws and is wrapped as a network error.
            if (action.equals("insert"))
                dataHelper.setAction("insert");

            if (action.equals("update"))
                dataHelper.setAction("update");
            dataHelper.setRecordText(JSON.toJSONString(deviceReport, dictFilter));

            return dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 删除设备反馈
     */
    public static String deleteDeviceReport(DeviceReport deviceReport) throws ApiException {
        try {
            // The device fields are stamped as in the other report calls, though only the id goes
            // into the delete request.
            deviceReport.setSystemVersion(AppContext.systemVersion);
            deviceReport.setDeviceName(AppContext.deviceName);
            WebServiceHelper dataHelper = getDataHelper("1009");
            dataHelper.setActionType("uploadXMLData");
            dataHelper.setAction("delete");
            dataHelper.setId(deviceReport.getId());
            return dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 用户密码相关
     */
    public static String getUserPassword(PasswordReset passwordReset) throws ApiException {
        try {
            // Sends the reset as an update on code 1001. A businessType head parameter travels
            // with it, and the PasswordReset is serialized through dictFilter. Command 4097
            // returns the raw reply unchanged as its only item.
            WebServiceHelper dataHelper = getDataHelper("1001");
            dataHelper.setActionType("uploadXMLData");
            dataHelper.setAction("update");
            //用户密码相关业务类型
            dataHelper.getHeadParamMap().put("businessType", "reset");
            dataHelper.setRecordText(JSON.toJSONString(passwordReset, dictFilter));

            return dataHelper.getResponse(AppContext.getServiceUrl(),
                    AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }

    }

    /**
     * Looks up by user id on code 1002 and keeps only the first parsed account. An empty reply
     * list yields null rather than an exception.
     */
    public static UserAccount getUser(String userId) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1002");
            dataHelper.setUserId(userId);

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            List<UserAccount> list = JsonUtil.parseList(respString, UserAccount.class);
            return !list.isEmpty() ? list.get(0) : null;
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * The numeric overload uses a different code, 1003. It passes the id as text through setId
     * instead of setUserId, so 42 is sent as "42".
     */
    public static UserAccount getUser(long id) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1003");
            dataHelper.setId("" + id);

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            List<UserAccount> list = JsonUtil.parseList(respString, UserAccount.class);
            return !list.isEmpty() ? list.get(0) : null;
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }


    /**
     * 查询字典
     */
    public static List<DictItem> getDictionaryList(DictItem attribute) throws ApiException {
        try {
            // Fetches one fixed page starting at row 1 with at most 1000 entries. Entries beyond
            // that are never requested, and the result is a plain list without a total.
            WebServiceHelper dataHelper = getDataHelper("0002");

            dataHelper.setStartRow(1);
            dataHelper.setPageSize(1000);

            dataHelper.setRecordText(JSON.toJSONString(attribute, propertyFilter,
                    features));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(),
                    AppContext.dynamicKey);

            return JsonUtil.parseList(respString, DictItem.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 获取系统参数
     */
    public static ResponseData<SystemParameter> getSystemParameter(SystemParameter attribute) throws ApiException {
        try {
            // Uses the same fixed window as getDictionaryList: row 1 and up to 1000 parameters.
            // Unlike that method, the reply is parsed into a ResponseData page.
            WebServiceHelper dataHelper = getDataHelper("0004");

            dataHelper.setStartRow(1);
            dataHelper.setPageSize(1000);

            dataHelper.setRecordText(JSONUtil.toJsonWithFilter(attribute, propertyFilter,
                    features));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(),
                    AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, SystemParameter.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    public static List<String> getLinkList(Link link, int startRow, int pageSize) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1051");

            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(pageSize);

            // The Link filter is optional; null sends no record. The reply is parsed as a list of
            // strings, not Link objects, unlike getADLinkList on code 1052.
            if (link != null)
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(link, propertyFilter,
                        features));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(),
                    AppContext.dynamicKey);

            return JsonUtil.parseStringList(respString);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    public static ResponseData<Link> getADLinkList(Link link, int startRow, int pageSize) throws ApiException {
        try {
            // Same request shape as getLinkList but on code 1052. The reply is parsed into a Link
            // page, so totals come back with the items.
            WebServiceHelper dataHelper = getDataHelper("1052");

            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(pageSize);

            if (link != null)
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(link, propertyFilter,
                        features));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(),
                    AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, Link.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    public static ResponseData<CoachExamMonthReport> getCoachExamMonthReportList(CoachExamMonthReport model, int startRow, int rows) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("0091");

            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);

            // Report queries accept a null model, which sends no record. The reply is parsed
            // straight into a page of monthly report rows.
            if (model != null)
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(model, propertyFilter,
                        features));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(),
                    AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, CoachExamMonthReport.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    public static ResponseData<CoachExamEnrollmentMonthReport> getCoachExamEnrollmentMonthReportList(CoachExamEnrollmentMonthReport model, int startRow, int rows) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("0092");

            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);

            // Same pattern as the monthly exam report, on code 0092 and with its own report type.
            if (model != null)
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(model, propertyFilter,
                        features));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(),
                    AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, CoachExamEnrollmentMonthReport.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    public static ResponseData<LeaveWord> getLeaveWordList(LeaveWord leaveWord, int startRow, int rows)
            throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1011");

            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);

            // Leave-word queries serialize through dictFilter, so dates keep fastjson's default
            // form and nested DictItem values shrink to their id. A null filter sends no record.
            if (leaveWord != null)
                dataHelper.setRecordText(JSON.toJSONString(leaveWord, dictFilter));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(),
                    AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, LeaveWord.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }


    public static String saveLeaveWord(LeaveWord leaveWord, String action) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1011");

            dataHelper.setActionType("uploadXMLData");

            // Only the exact word "insert" gives insert; "update" and any other word are sent as
            // update. Command 4113 only reaches this method with insert or update.
            if (action.equals("insert"))
                dataHelper.setAction("insert");
            else
                dataHelper.setAction("update");
            dataHelper.setRecordText(JSON.toJSONString(leaveWord, dictFilter));

            return dataHelper.getResponse(AppContext.getServiceUrl(),
                    AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }


    public static String deleteLeaveWord(LeaveWord model) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1011");
            dataHelper.setActionType("uploadXMLData");
            dataHelper.setAction("delete");
            // Only the model's id is sent; a null model throws and is wrapped as a network error.
            dataHelper.setId(model.getId());

            return dataHelper.getResponse(AppContext.getServiceUrl(),
                    AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 获取学员信息
     */
    public static StudentRecord2 getStudent(String id)
            throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("0007");
            // A null id leaves the id unset, so the request goes out without one. Either way the
            // first student in the reply list is returned, or null when the list is empty.
            if (id != null)
                dataHelper.setId(id);
            String respString = dataHelper.getResponse(AppContext.getServiceUrl(),
                    AppContext.dynamicKey);

            List<StudentRecord2> list = JsonUtil.parseList(respString, StudentRecord2.class);
            if(!list.isEmpty()) {
                return list.get(0);
            }else
                return null;
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 查询学员列表
     */
    public static ResponseData<StudentRecord2> getStudentList(StudentRecord2 student,
                                                              int startRow, int rows) throws ApiException {
        try {
            // Shares code 0007 with getStudent. This call sends a paged, optional filter record
            // and returns a ResponseData with totals, which command 17 relies on.
            WebServiceHelper dataHelper = getDataHelper("0007");

            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);

            if (student != null)
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(student, propertyFilter, features));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(),
                    AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, StudentRecord2.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    public static ResponseData<TrainRecord> getTrainRecordList(TrainRecord trainRecord, int startRow, int rows)
            throws ApiException {

        try {
            // Training records are paged by the caller's startRow and rows. A null filter sends no
            // record.
            WebServiceHelper dataHelper = getDataHelper("0033");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);

            if (trainRecord != null) {
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(trainRecord, propertyFilter, features));
            }
            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
            return JsonUtil.parseResponseData(respString, TrainRecord.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    public static ResponseData<TrainProgressSum> getStudentTrainProgressSumList(TrainProgressSum trainProgressSum, int startRow, int rows)
            throws ApiException {

        try {
            // Progress sums follow the same optional-filter paged pattern on code 0037.
            WebServiceHelper dataHelper = getDataHelper("0037");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);

            if (trainProgressSum != null)
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(trainProgressSum, propertyFilter, features));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, TrainProgressSum.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    public static ResponseData<ChargeItem> getChargeItemList(ChargeItem chargeItem, int startRow, int rows)
            throws ApiException {

        try {
            // Charge items are paged on code 0008. A null filter sends no record.
            WebServiceHelper dataHelper = getDataHelper("0008");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);

            if (chargeItem != null)
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(chargeItem, propertyFilter, features));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
            return JsonUtil.parseResponseData(respString, ChargeItem.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    public static ResponseData<ChargeDaybook> getChargeDaybookList(ChargeDaybook chargeDaybook, int startRow, int rows)
            throws ApiException {

        try {
            // Daybook entries are paged on code 0009 with the usual optional filter.
            WebServiceHelper dataHelper = getDataHelper("0009");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);

            if (chargeDaybook != null)
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(chargeDaybook, propertyFilter, features));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
            return JsonUtil.parseResponseData(respString, ChargeDaybook.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }
    public static ResponseData<TrainReserve> getReserveStudent(TrainReserve trainReserve, int startRow,
                                                               int rows) throws ApiException {

        try {
            // Shares code 0032 with postTrainReserve, getTrainResever and getTrainPlan. This call
            // sends the reservation through dictFilter and reads a page back, and the reservation
            // is serialized even when it is null.
            WebServiceHelper dataHelper = getDataHelper("0032");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);

            dataHelper.setRecordText(JSON.toJSONString(trainReserve, dictFilter));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, TrainReserve.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 考试安排
     */
    public static ResponseData<ExamArrange> getExamArrangeList(ExamArrange examArrange, int startRow,
                                                               int rows) throws ApiException {
        try {
            // Exam arrangements are paged on code 0062. A null filter sends no record.
            WebServiceHelper dataHelper = getDataHelper("0062");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);

            if (examArrange != null) {
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(examArrange, propertyFilter, features));
            }
            String respString = dataHelper.getResponse(AppContext.getServiceUrl(),
                    AppContext.dynamicKey);
            return JsonUtil.parseResponseData(respString, ExamArrange.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 考试成绩
     */
    public static ResponseData<ExamBooking> getExamScoreList(ExamBooking examBooking,
                                                             int startRow, int rows) throws ApiException {
        try {
            // Exam scores are read as ExamBooking pages on code 0063.
            WebServiceHelper dataHelper = getDataHelper("0063");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);

            if (examBooking != null) {
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(examBooking, propertyFilter, features));
            }
            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
            return JsonUtil.parseResponseData(respString, ExamBooking.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 缺考查询
     */
    public static ResponseData<ExamMiss> getExamMissList(ExamMiss examMiss,
                                                         int startRow, int rows) throws ApiException {
        try {
            // Missed-exam entries are paged on code 0065 with an optional filter.
            WebServiceHelper dataHelper = getDataHelper("0065");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);

            if (examMiss != null)
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(examMiss, propertyFilter, features));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, ExamMiss.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }


    public static String postTrainReserve(TrainReserve trainReserve) throws ApiException {
        try {
            // Always uses the insert action with no id check, so every call asks the server for a
            // new reservation. The raw reply goes back for command 50 to test for "OK".
            WebServiceHelper dataHelper = getDataHelper("0032");
            dataHelper.setActionType("uploadXMLData");

            dataHelper.setAction("insert");

            dataHelper.setRecordText(JSONUtil.toJsonWithFilter(trainReserve, propertyFilter, features));
            return dataHelper.getResponse(AppContext.getServiceUrl(),
                    AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    public static String refreshTrainRecordList(Map<String, String> requestParam) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("0033");
            // Uploads on the training-record code with no action and no record text. When paramId
            // is present and non-empty it is the only data sent; a map without it still sends the
            // request.
            dataHelper.setActionType("uploadXMLData");

            if (StringUtils.isNotEmptyObject(requestParam.get("paramId"))) {
                dataHelper.setId(requestParam.get("paramId"));
            }
            return dataHelper.getResponse(AppContext.getServiceUrl(),
                    AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }



    /**
     * 查询教练信息
     */
    public static Coach getCurrentCoach() throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("0020");
            // Requests a single row from row 1 with no filter, so which coach is returned is
            // decided by the server. The result is null when the list is empty.
            dataHelper.setStartRow(1);
            dataHelper.setPageSize(1);

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            List<Coach> list = JsonUtil.parseList(respString, Coach.class);
            return !list.isEmpty() ? list.get(0) : null;
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }


    /**
     * 查询员工信息
     */
    public static ResponseData<Employee> getEmployeeCodeInfo(Employee employee, int startRow, int rows) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("0024");

            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);

            // Serialized directly with JSON.toJSONString, using the same excluded-name filter and
            // ISO dates that the JSONUtil calls pass.
            dataHelper.setRecordText(JSON.toJSONString(employee, propertyFilter, features));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, Employee.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 训练签到信息
     */
    public static ResponseData<CheckInRecord> getCheckInRecordList(CheckInRecord checkInRecord,
                                                                   int startRow, int rows) throws ApiException {
        try {
            // Check-in records are paged on code 0035. A null filter sends no record.
            WebServiceHelper dataHelper = getDataHelper("0035");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);
            if (checkInRecord != null) {
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(checkInRecord, propertyFilter, features));
            }

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(),
                    AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, CheckInRecord.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 保存签到信息
     */
    public static String saveCheckInRecord(CheckInRecord checkInRecord) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("0035");

            dataHelper.setActionType("uploadXMLData");

            // An id that StringUtils.isEmptyObject reports empty means insert; anything else means
            // update. Command 54 then checks the reply for a leading "OK".
            if (StringUtils.isEmptyObject(checkInRecord.getId())) {
                dataHelper.setAction("insert");
            } else {
                dataHelper.setAction("update");
            }
            dataHelper.setRecordText(JSONUtil.toJsonWithFilter(checkInRecord, propertyFilter, features));

            return dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }


    /**
     * 查询训练照片
     */
    public static ResponseData<TrainPhoto> getTrainPhoto(TrainPhoto trainPhoto, int startRow, int rows) throws ApiException {
        try {
            // Training photos are paged on code 0036 with an optional filter.
            WebServiceHelper dataHelper = getDataHelper("0036");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);

            if (trainPhoto != null)
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(trainPhoto, propertyFilter, features));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);


            return JsonUtil.parseResponseData(respString, TrainPhoto.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 查询教练列表
     */
    public static ResponseData<Coach> getHumanList(Coach coach, int startRow, int rows) throws ApiException {
        try {
            // Shares code 0020 with getCurrentCoach but takes the caller's paging and optional
            // filter. Command 33 calls it with fixed paging.
            WebServiceHelper dataHelper = getDataHelper("0020");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);

            if (coach != null)
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(coach, propertyFilter, features));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, Coach.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }


    /**
     * 查询预约时间表
     */
    public static ResponseData<TrainReserve> getTrainResever(int startRow, int rows) throws ApiException {
        try {
            // Shares code 0032 with the other reservation calls. It sends paging only, with no
            // record.
            WebServiceHelper dataHelper = getDataHelper("0032");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(),
                    AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, TrainReserve.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 查询预约时间表
     */
    public static ResponseData<TrainReserve> getTrainPlan() throws ApiException {
        try {
            // Sends neither paging nor a record, so the page size is whatever the helper or server
            // uses by default.
            WebServiceHelper dataHelper = getDataHelper("0032");

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(),
                    AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, TrainReserve.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 保存客户信息
     */
    public static String saveCustomerInfo(Customer customer) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("0041");

            dataHelper.setActionType("uploadXMLData");

            // Insert or update is chosen by StringUtils.isEmptyObject on the id, as in
            // saveCheckInRecord.
            if (StringUtils.isEmptyObject(customer.getId())) {
                dataHelper.setAction("insert");
            } else {
                dataHelper.setAction("update");
            }
            // Strips the country prefix, dashes and spaces in that order. For example, "+86
            // 138-1234-5678" becomes " 138-1234-5678", then " 13812345678", then "13812345678". A
            // null phone throws here and is wrapped as a network error.
            String phone = customer.getPhone();
            phone = phone.replace("+86","");
            phone = phone.replace("-","");
            phone = phone.replace(" ","");
            // The cleaned number is written back into the caller's Customer before the request.
            // The caller sees the change even if the request then fails.
            customer.setPhone(phone);
            dataHelper.setRecordText(JSON.toJSONString(customer, dictFilter));

            return dataHelper.getResponse(AppContext.getServiceUrl(),
                    AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 批量新增客户信息
     */
    public static String saveCustomerInfo(List<Customer> customers) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("0041");

            dataHelper.setActionType("uploadXMLData");
            // Always inserts, even for customers that carry an id. Each phone is cleaned exactly
            // as in the single save, and each customer becomes one record text.
            dataHelper.setAction("insert");

            List<String> recordTexts = new ArrayList<>();
            for (Customer customer : customers) {
                String phone = customer.getPhone();
                phone = phone.replace("+86","");
                phone = phone.replace("-","");
                phone = phone.replace(" ","");
                customer.setPhone(phone);
                recordTexts.add(JSON.toJSONString(customer, dictFilter));
            }
            dataHelper.setRecordTextList(recordTexts);

            return dataHelper.getResponse(AppContext.getServiceUrl(),
                    AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 删除客户信息
     */
    public static String deleteCustomerInfo(Customer customer) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("0041");
            dataHelper.setActionType("uploadXMLData");
            dataHelper.setAction("delete");
            // Deletes by id only; none of the customer's other fields are sent.
            dataHelper.setId(customer.getId());

            return dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }


    /**
     * 获取客户列表
     */
    public static ResponseData<Customer> getCustomerList(Customer customer, int startRow, int rows) throws ApiException {
        try {
            // Customers are paged on code 0041, the same code used to save and delete them.
            WebServiceHelper dataHelper = getDataHelper("0041");

            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);

            if (customer != null)
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(customer, propertyFilter, features));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, Customer.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    public static List<String> filterCustomerPhone(String content) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("0042");
            // The whole content string is sent as the record id on code 0042. The server's reply
            // is returned as a list of strings.
            dataHelper.setId(content);

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            return JsonUtil.parseStringList(respString);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    public static String getCustomerPhone(Customer customer) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("0046");

            if (customer != null)
                dataHelper.setRecordText(JSON.toJSONString(customer, dictFilter));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            // Only the first string is returned. An empty reply list makes get(0) throw
            // IndexOutOfBoundsException, which the catch wraps as a network error.
            return JsonUtil.parseStringList(respString).get(0);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 延长顾客有效时间
     */
    public static String extendCustomerExpiryTime(Customer customer) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("0044");

            dataHelper.setActionType("uploadXMLData");

            // Always sends an update on code 0044 carrying the whole serialized customer. Command
            // 68 checks the reply for "OK".
            dataHelper.setAction("update");


            dataHelper.setRecordText(JSONUtil.toJsonWithFilter(customer, propertyFilter, features));

            return dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }


    /**
     * 添加好友
     */
    public static String setAddFriend(FriendRequest friendRequest) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1024");

            // Sets the upload action type but no action, so the server receives only the
            // serialized request record.
            dataHelper.setActionType("uploadXMLData");


            dataHelper.setRecordText(JSONUtil.toJsonWithFilter(friendRequest, propertyFilter, features));

            return dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 获取指定好友信息
     */
    public static ResponseData<UserAccount> getFriendUsers(UserAccount userAccount, int startRow, int rows) throws ApiException {

        try {
            // Uses the same code 1002 as getUser(String). This call is paged and filtered by the
            // serialized account, and the reply is parsed into a page instead of a single user.
            WebServiceHelper dataHelper = getDataHelper("1002");

            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);

            dataHelper.setRecordText(JSONUtil.toJsonWithFilter(userAccount, propertyFilter, features));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, UserAccount.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }


    /**
     * 获取好友列表
     */
    public static ResponseData<FriendInfo> getMyFriends(FriendInfo friendInfo, int startRow, int rows) throws ApiException {

        try {
            // Friends are paged on code 1020. Command 4128 only calls this for the "query" action.
            WebServiceHelper dataHelper = getDataHelper("1020");

            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);

            dataHelper.setRecordText(JSONUtil.toJsonWithFilter(friendInfo, propertyFilter, features));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, FriendInfo.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 获取消息
     */
    public static ResponseData<Message> pullMessage() throws ApiException {

        try {
            // Sends neither paging nor a record; the reply is parsed into a page of messages.
            WebServiceHelper dataHelper = getDataHelper("1022");
            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, Message.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 标记消息已接收，可指定服务地址、用户和密钥
     */
    public static String messageHasReceived(Map<String, String> requestParam) throws ApiException {
        try {
            // The message id is sent as raw record text, not JSON. Each override below applies
            // only when its map value is non-blank. The map is read but never changed.
            String messageId = requestParam.get("messageId");
            WebServiceHelper dataHelper = getDataHelper("1022");
            dataHelper.setActionType("uploadXMLData");
            dataHelper.setAction("update");
            dataHelper.setRecordText(messageId);

            String serviceUrl = AppContext.getServiceUrl();
            String dynamicKey = AppContext.dynamicKey;
            // A non-blank baseUrl replaces the service URL exactly as given, with nothing
            // appended. messageReply appends a path instead.
            if (StringUtils.isNotBlankOrNullBoxed(requestParam.get("baseUrl"))) {
                serviceUrl = requestParam.get("baseUrl");
            }
            if (StringUtils.isNotBlankOrNullBoxed(requestParam.get("USER_ID"))) {
                dataHelper.setUserId(requestParam.get("USER_ID"));
            }
            // The Boolean from isNotBlankOrNullBoxed is unboxed explicitly to choose the key. A
            // non-blank KEY wins; otherwise the AppContext key read above is used.
            return dataHelper.getResponse(serviceUrl,
                    StringUtils.isNotBlankOrNullBoxed(requestParam.get("KEY")).booleanValue() ? requestParam.get("KEY") : dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 回复消息，可指定服务地址、用户和密钥
     */
    public static String messageReply(MessageReply reply, Map<String, String> requestParam) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1023");
            dataHelper.setActionType("uploadXMLData");
            dataHelper.setAction("update");
            dataHelper.setRecordText(JSON.toJSONString(reply, dictFilter));

            String serviceUrl = AppContext.getServiceUrl();
            String dynamicKey = AppContext.dynamicKey;
            // Unlike messageHasReceived, the given base gets "/comm/busService" appended, so a
            // base value X is sent to X followed by that path.
            if (StringUtils.isNotBlankOrNullBoxed(requestParam.get("baseUrl"))) {
                serviceUrl = requestParam.get("baseUrl") + "/comm/busService";
            }
            if (StringUtils.isNotBlankOrNullBoxed(requestParam.get("USER_ID"))) {
                dataHelper.setUserId(requestParam.get("USER_ID"));
            }
            return dataHelper.getResponse(serviceUrl,
                    StringUtils.isNotBlankOrNullBoxed(requestParam.get("KEY")).booleanValue() ? requestParam.get("KEY") : dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }


    /**
     * 向好友发消息
     */
    public static String sendMessage(Message message) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1021");

            // As with setAddFriend, only the upload action type is set and no action. Command 4129
            // checks the reply for "OK".
            dataHelper.setActionType("uploadXMLData");

            dataHelper.setRecordText(JSONUtil.toJsonWithFilter(message, propertyFilter, features));

            return dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    public static String smsMessageUploading(SmsMessage smsMessage) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("7002");

            dataHelper.setActionType("uploadXMLData");
            dataHelper.setAction("insert");

            dataHelper.setRecordText(JSONUtil.toJsonWithFilter(smsMessage, propertyFilter, features));

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            return respString;
        } catch (ApiException e) {
            throw e;
        }
    }

    /**
     * 获取悟空IM登录信息
     */
    public static ResponseData<IMLoginResult> getWuKongIMLoginResultModel() throws ApiException {

        try {
            // Fetches the login result on code 1029 with no record or paging. Command 4137 returns
            // the parsed page as it is.
            WebServiceHelper dataHelper = getDataHelper("1029");
            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, IMLoginResult.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    /**
     * 获取融云的token
     */
    public static ResponseData<String> getRongCloudIMLoginToken() throws ApiException {

        try {
            WebServiceHelper dataHelper = getDataHelper("1030");
            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            // Parsed with String as the item type, so the page items are the token strings
            // themselves.
            return JsonUtil.parseResponseData(respString, String.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }



    public static String isCanLottery(String params) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1611");
            dataHelper.setActionType("uploadXMLData");

            // The action is insert, yet the only data sent is the given string, as the record id
            // on code 1611. getLotteryActivity and getActivityPrize query the same code.
            dataHelper.setAction("insert");
            dataHelper.setId(params);

            return dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    public static ResponseData<LotteryActivity> getLotteryActivity(int startRow,int rows) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1611");
            // Command 5649 always calls this with row 1 and 10 rows when no action is given.
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);
            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
            return JsonUtil.parseResponseData(respString, LotteryActivity.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    public static ResponseData<LotteryPrize> getWinningRecord() throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1612");
            // Fixed window: row 1 and at most 50 records, whatever the caller asked for.
            dataHelper.setStartRow(1);
            dataHelper.setPageSize(50);
            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
            return JsonUtil.parseResponseData(respString, LotteryPrize.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    public static ResponseData<LotteryPrize> getActivityPrize(String activityId) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1611");

            // The activity id is the record id on code 1611. The reply is read as a page of
            // prizes.
            dataHelper.setId(activityId);

            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, LotteryPrize.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    public static String updateShareResult(LotteryPrize lotteryPrize, String activityId) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("1612");

            // Sends both the activity id as the record id and the serialized prize as the record,
            // under an update on code 1612.
            dataHelper.setId(activityId);

            dataHelper.setActionType("uploadXMLData");

            dataHelper.setAction("update");

            dataHelper.setRecordText(JSONUtil.toJsonWithFilter(lotteryPrize, propertyFilter, features));

            return dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    public static ResponseData<ExamTopQuery> getOnlineExamScoreTopList(ExamTopQuery model,int startRow,int rows) throws ApiException {
        try {
            // Score rankings are paged on code 0510 with an optional filter.
            WebServiceHelper dataHelper = getDataHelper("0510");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);
            if (model != null)
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(model, propertyFilter, features));
            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);

            return JsonUtil.parseResponseData(respString, ExamTopQuery.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }
    public static ResponseData<ExamStatQuery> getOnlineStudentExamStatList(ExamStatQuery stat, int startRow, int rows) throws ApiException {
        try {
            // Per-student statistics are paged on code 0507 with an optional filter.
            WebServiceHelper dataHelper = getDataHelper("0507");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);
            if (stat != null)
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(stat, propertyFilter, features));
            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
            return JsonUtil.parseResponseData(respString, ExamStatQuery.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }
    public static ResponseData<StudentFavorite> getOnlineStudentFavoriteList(StudentFavorite favorite, int startRow, int rows) throws ApiException {
        try {
            // Favorites are paged on code 0508 with an optional filter.
            WebServiceHelper dataHelper = getDataHelper("0508");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);
            if (favorite != null)
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(favorite, propertyFilter, features));
            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
            return JsonUtil.parseResponseData(respString, StudentFavorite.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }
    public static ResponseData<StudentTrash> getOnlineStudentTrashList(StudentTrash trash, int startRow, int rows) throws ApiException {
        try {
            // When the system parameter useMockExamService is true, MockExamClient builds the page
            // and no request is sent. Its items and dataset size are copied into a new
            // ResponseData. The second argument is false, so the service is used unless the
            // parameter says otherwise.
            if(GetSystemParameter.getParamValue("useMockExamService", false)) {
                PagedData trashPage = MockExamClient.studentTrashPagedQuery(trash, startRow, rows);
                return new ResponseData<>(trashPage.getItems(),trashPage.getDatasetSize());
            }
            WebServiceHelper dataHelper = getDataHelper("0509");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);
            if (trash != null)
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(trash, propertyFilter, features));
            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
            return JsonUtil.parseResponseData(respString, StudentTrash.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }
    public static ResponseData<ExamStatQuery2> getOnlineStudentStatList(ExamStatQuery2 stat, int startRow, int rows) throws ApiException {
        try {
            // Same switch as the trash list. With the parameter true, MockExamClient supplies the
            // statistics page and the service is never called.
            if(GetSystemParameter.getParamValue("useMockExamService", false)) {
                PagedData statPage = MockExamClient.examStatPagedQuery(stat, startRow, rows);
                return new ResponseData<>(statPage.getItems(),statPage.getDatasetSize());
            }
            WebServiceHelper dataHelper = getDataHelper("0506");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);
            if (stat != null)
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(stat, propertyFilter, features));
            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
            return JsonUtil.parseResponseData(respString, ExamStatQuery2.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }
    public static List<ExamPaper> getOnlineStudentRandomPaper(int libraryType, String subjectScope) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("0504");
            // Sets the insert action without the upload action type, and passes the options as
            // head parameters. libraryType is converted to text, so 2 becomes "2". Only the item
            // list of the parsed page is returned, so the total is dropped.
            dataHelper.setAction("insert");
            dataHelper.getHeadParamMap().put("libraryType",""+libraryType);
            dataHelper.getHeadParamMap().put("subjectScope",subjectScope);
            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
            return JsonUtil.parseResponseData(respString, ExamPaper.class).getItems();
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }
    public static ResponseData<ExamPaper> getOnlineStudentRandomPaperList(ExamPaper studentRandomPaper, int startRow, int rows) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("0504");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);
            if (studentRandomPaper != null)
                dataHelper.setRecordText(JSON.toJSONString(studentRandomPaper, dictFilter));
            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
            return JsonUtil.parseResponseData(respString, ExamPaper.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }

    public static String saveOnlineStudentRandomPaper(ExamPaper studentRandomPaper) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("0504");
            dataHelper.setActionType("uploadXMLData");
            // Always inserts on code 0504; the raw reply is returned for the caller to check.
            dataHelper.setAction("insert");
            dataHelper.setRecordText(JSONUtil.toJsonWithFilter(studentRandomPaper, propertyFilter, features));
            return dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }
    public static ResponseData<QuestionCategory> getOnlineSubjectList(QuestionCategory subject, int startRow, int rows) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("0502");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);
            // These three exam-library queries (subjects here, then libraries and problems) send a
            // fixed user id and the user name "exam". They post to an endpoint written into the
            // call instead of AppContext.getServiceUrl(). Only the dynamic key still comes from
            // AppContext.
            dataHelper.setUserId("YOUR_EXAM_USER_ID");
            dataHelper.setUserName("exam");
            if(subject != null)
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(subject, propertyFilter, features));
            String respString = dataHelper.getResponse("http://demo.driving-school.example/comm/busService", AppContext.dynamicKey);
            return JsonUtil.parseResponseData(respString, QuestionCategory.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }
    public static ResponseData<Library> getOnlineLibraryList(Library library, int startRow, int rows) throws ApiException {
        try {
            WebServiceHelper dataHelper = getDataHelper("0501");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);
            // Same fixed user and endpoint as getOnlineSubjectList, on code 0501.
            dataHelper.setUserId("YOUR_EXAM_USER_ID");
            dataHelper.setUserName("exam");
            if(library != null)
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(library, propertyFilter, features));
            String respString = dataHelper.getResponse("http://demo.driving-school.example/comm/busService", AppContext.dynamicKey);
            return JsonUtil.parseResponseData(respString, Library.class);
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw (ApiException) e;
            else
                throw ApiException.network(e);
        }
    }
    public static ResponseData<Problem> getOnlineProblemList(Problem problem, int startRow, int rows) throws ApiException {
    	try {
            WebServiceHelper dataHelper = getDataHelper("0503");
            dataHelper.setStartRow(startRow);
            dataHelper.setPageSize(rows);
            // Same fixed user and endpoint as the subject and library queries, on code 0503.
            dataHelper.setUserId("YOUR_EXAM_USER_ID");
            dataHelper.setUserName("exam");
            if(problem != null)
                dataHelper.setRecordText(JSONUtil.toJsonWithFilter(problem, propertyFilter, features));
    		String respString = dataHelper.getResponse("http://demo.driving-school.example/comm/busService", AppContext.dynamicKey);
    		return JsonUtil.parseResponseData(respString, Problem.class);
    	} catch (Exception e) {
    		if (e instanceof ApiException)
    			throw (ApiException) e;
    		else
    			throw ApiException.network(e);
    	}
    }
    public static List<Problem> getOnlineProblemList(String paperId) throws ApiException {
    	try {
            WebServiceHelper dataHelper = getDataHelper("0503");
            // The paper-id overload shares code 0503 but uses AppContext's service URL and the
            // session's own user. It returns a plain list without totals.
            dataHelper.setId(paperId);
            String respString = dataHelper.getResponse(AppContext.getServiceUrl(), AppContext.dynamicKey);
    		return JsonUtil.parseList(respString, Problem.class);
    	} catch (Exception e) {
    		if (e instanceof ApiException)
    			throw (ApiException) e;
    		else
    			throw ApiException.network(e);
    	}
    }
    public static String getAnswerProblemRecord(Map answerRecord) throws ApiException {
    	try {
    		// This path posts a UTF-8 form with HttpUtils instead of going through
    		// WebServiceHelper. An empty AppContext.answerProblemUrl is replaced by a fixed
    		// default and written back, so later calls reuse it.
    		if(StringUtils.isEmptyObject(AppContext.answerProblemUrl)) {
    			AppContext.answerProblemUrl = "http://www.driving-school.example/answerProblemRecordServlet.action?";
    		}
    		return HttpUtils.postForm(AppContext.answerProblemUrl,answerRecord,"UTF-8");
    	} catch (Exception e) {
    		if (e instanceof ApiException)
    			throw (ApiException) e;
    		else
    			throw ApiException.network(e);
    	}
    }
    public static String postAnswerProblemRecord(Map answerRecord) throws ApiException {
    	try {
    		// Same body as getAnswerProblemRecord. Either method may be the one that sets the
    		// shared default URL first.
    		if(StringUtils.isEmptyObject(AppContext.answerProblemUrl)) {
    			AppContext.answerProblemUrl = "http://www.driving-school.example/answerProblemRecordServlet.action?";
    		}
    		return HttpUtils.postForm(AppContext.answerProblemUrl,answerRecord,"UTF-8");
    	} catch (Exception e) {
    		if (e instanceof ApiException)
    			throw (ApiException) e;
    		else
    			throw ApiException.network(e);
    	}
    }
	/**
	 * Routes a command code to one helper and returns a ResponseData. List commands return the
	 * helper's page, and write commands put the reply string into an otherwise empty page.
	 * ApiException alerts carry user-facing text, and any exception thrown here goes straight to
	 * the caller without further wrapping.
	 */
	@Override
	public <T> ResponseData sendRequestToServer(int cmd, T postData, Map<String, String> requestParam) throws Exception {
		// Paging comes from requestParam as text. With the fallbacks given, startRow is 0 and rows
		// is 10 unless the map supplies values. Commands 17 and 50 compare startRow with 1 and 0,
		// so the fallback changes which branch runs.
		int startRow = NumberUtil.toIntOrDefault(requestParam.get("startRow"), 0);
		int rows = NumberUtil.toIntOrDefault(requestParam.get("pageSize"), 10);
		ResponseData resData = new ResponseData<>();
        // Shared by commands 4105, 4113 and 5649, each of which reads the "action" entry into it.
        String action = "";
		switch (cmd) {

            // 登录
            case 65553: {
                // This is the caller's map itself, not a copy. The device and app entries added
                // below remain in it after the call.
                Map<String, String> requestParamTemp = requestParam;
                //参数中加入设备及应用信息
                requestParamTemp.put("deviceType", DeviceType.android.getName());
                requestParamTemp.put("appType", AppType.STUDENT.getName());
                requestParamTemp.put("appVersion", AppContext.version);
                requestParamTemp.put("deviceName", AppContext.deviceName);
                // For example, a system version of 13 with a brand version of 5.1 is sent as
                // "13(5.1)".
                requestParamTemp.put("systemVersion", AppContext.systemVersion+"("+AppContext.brandSystemVersion+")");
                // A deviceId of "abc" with model X1 becomes "abc(X1)". Without a deviceId, no
                // entry is added.
                String model = requestParamTemp.get("deviceId");
                if (model != null) {
                    requestParamTemp.put("deviceId",model+"("+AppContext.model+")");
                }
                // Checked after the map is filled but before any network call, so with no base URL
                // nothing is sent and the user is asked to pick a school.
                if(StringUtils.isEmptyObject(AppContext.baseUrl)) {
                    throw ApiException.alert("请选择驾校");
                }

                // Login is a plain form post to AppContext.getLoginUrl(); no dynamic key is
                // passed, unlike the WebServiceHelper calls.
                String responseText = HttpUtils.postForm(AppContext.getLoginUrl(),requestParamTemp,"UTF-8");
                LoginResponse loginResponse = JSONUtil.parseObject(responseText, LoginResponse.class);
                // Success requires errorCode to be exactly "0"; an empty or other code fails. The
                // failure shows the server's errorMsg when it is non-blank, and otherwise a
                // generic wrong-credentials alert.
                if (StringUtils.isEmptyObject(loginResponse.getErrorCode())  ||
                        !"0".equals(loginResponse.getErrorCode())) {
                    if(StringUtils.isNotBlankOrNullBoxed(loginResponse.getErrorMsg())) {
                        throw ApiException.alert(loginResponse.getErrorMsg());
                    }else {
                        throw ApiException.alert("登录失败，请检查用户名和密码是否正确");
                    }
                }
                // On success, errorMsg carries the account JSON, so it is parsed a second time as
                // UserAccount. A null result from that parse is rejected.
                UserAccount ua = JSONUtil.parseObject(loginResponse.getErrorMsg(), UserAccount.class);
                if(ua == null){
                    throw ApiException.alert("登录失败，请检查用户名和密码后再试一次");
                }
                // USER_ISSCHOOL controls which user types may log in. When it is "true", types 1,
                // 2 and 4 pass; otherwise only type 2 passes. Types 3 and 10 get their own alerts
                // in both paths, 1 and 4 get one in the second path, and every other type gets the
                // unauthorized alert.
                if("true".equals(requestParam.get("USER_ISSCHOOL"))) {
                    if(2 == ua.getUserType() || 1 == ua.getUserType() || 4 == ua.getUserType()) {
                        // 不拦截
                    } else if(3 == ua.getUserType()) {
                        throw ApiException.alert("教练");
                    } else if(10 == ua.getUserType()) {
                        throw ApiException.alert("代理");
                    } else {
                        throw ApiException.alert("非授权用户，不允许登录");
                    }
                }else {
                    if(2 == ua.getUserType()) {
                        // 不拦截
                    } else if(3 == ua.getUserType()) {
                        throw ApiException.alert("教练");
                    }  else if(10 == ua.getUserType()) {
                        throw ApiException.alert("代理");
                    } else if(1 == ua.getUserType() || 4 == ua.getUserType()) {
                        throw ApiException.alert("管理员或者普通员工");
                    } else {
                        throw ApiException.alert("非授权用户，不允许登录");
                    }
                }

                // Set only after the user-type checks above have passed. A null detailInfo
                // throws here, and the exception is not wrapped.
                AppContext.dynamicKey = ua.getDetailInfo().getParam1();
                // The username and password from the request are kept in AppContext alongside the
                // new key.
                AppContext.userName = requestParam.get("username");
                AppContext.userPassword = requestParam.get("password");

                // The single item of the result is the logged-in account.
                resData.getItems().add(ua);
                break;
            }

		case 32: {
			// A null coach leaves the page empty instead of adding a null item.
			Coach currentCoach = getCurrentCoach();
			if (currentCoach != null) {
				resData.getItems().add(currentCoach);
			}
			break;
		}
		case 33:
			// Ignores the requested paging and always asks for up to 200 coaches starting at row
			// 1.
			resData = getHumanList((Coach) postData, 1, 200);
			break;
		case 36:
			resData = getEmployeeCodeInfo((Employee) postData,startRow,rows);
			break;
		case 17: {
			StudentRecord2 stuRecord = (StudentRecord2) postData;
			resData = getStudentList(stuRecord,startRow,rows);
			// On the first page only, a second query with a one-row page counts the ZY-kind
			// students, and the total is split. offset holds the ZY count and count holds the
			// rest: 120 students with 45 ZY give offset 45 and count 75.
			if(startRow == 1){
				// setKind changes the caller's postData, so the kind set here stays on that object
				// after the call. postData must be non-null when startRow is 1.
				stuRecord.setKind(TrainKind.ZY);
				int zy = getStudentList(stuRecord, startRow, 1).getTotal();
				int totalRecord = resData.getTotal();
				resData.setOffset(zy);
				resData.setCount(totalRecord-zy);
			}
			break;
		}
		case 7: {
			String studentId = requestParam.get("studentId");
			// A missing or empty studentId is rejected before any request, with an alert asking
			// for the student ID.
			if(StringUtils.isEmptyObject(studentId)){
				throw ApiException.alert("请指定学员ID");
			}
			StudentRecord2 student = getStudent(studentId);
			if(student!=null) {
				resData.getItems().add(student);
			}
			break;
		}

        case 54: {
            String responseCheckIn = saveCheckInRecord((CheckInRecord)postData);
            // A reply counts as success only when it has at least two characters and starts with
            // "OK". Otherwise the alert appends everything after the first two characters, so
            // "NGbad date" gives the failure text plus "bad date". Shorter replies get the fixed
            // alert.
            if (responseCheckIn.length() >= 2 && "OK".equals(responseCheckIn.substring(0, 2))) {
				resData.getItems().add(responseCheckIn);
            } else {
                if (responseCheckIn.length() >= 2) {
                    throw ApiException.alert("签到失败！"+responseCheckIn.substring(2));
                } else {
                    throw ApiException.alert("签到失败，请检查数据填写是否正确！");
                }
            }
            break;
        }
        case 53:

            // Paged pass-through: postData is cast and sent with the request's paging.
            resData = getCheckInRecordList((CheckInRecord)postData, startRow, rows);

            break;

        case 51:
            resData = getTrainRecordList((TrainRecord)postData, startRow, rows);
            break;

        case 55:
            resData = getStudentTrainProgressSumList((TrainProgressSum)postData, startRow, rows);
            break;


        case 56:
            // Training photos use the request's paging like the other list commands.
            resData = getTrainPhoto((TrainPhoto) postData, startRow, rows);
            break;
        case 65: {
            String responseCut = saveCustomerInfo((Customer) postData);

            // Same OK-prefix rule as command 54. The phone number has already been cleaned inside
            // saveCustomerInfo.
            if (responseCut.length() >= 2
                    && "OK".equals(responseCut.substring(0, 2))) {
				resData.getItems().add(responseCut);
            } else {
                if (responseCut.length() >= 2) {
                    throw ApiException.alert("保存失败！"+responseCut.substring(2));
                } else {
                    throw ApiException.alert("保存失败，请检查数据填写是否正确！");
                }

            }
            break;
        }
        case 68: {
            String responseCut = extendCustomerExpiryTime((Customer) postData);

            // Same OK-prefix rule, applied to the expiry-extension reply.
            if (responseCut.length() >= 2
                    && "OK".equals(responseCut.substring(0, 2))) {
				resData.getItems().add(responseCut);
            } else {
                if (responseCut.length() >= 2) {
                    throw ApiException.alert("保存失败！"+responseCut.substring(2));
                } else {
                    throw ApiException.alert("保存失败，请检查数据填写是否正确！");
                }

            }
            break;
        }
        case 67:
            // The list commands from here on cast postData to the helper's type and pass the
            // request's paging straight through.
            resData = getCustomerList((Customer)postData, startRow, rows);
            break;
        case 101:
            resData = getExamMissList((ExamMiss)postData, startRow, rows);
            break;

        case 98:
            resData = getExamArrangeList((ExamArrange)postData, startRow, rows);
            break;

        case 99:
            resData = getExamScoreList((ExamBooking)postData, startRow, rows);
            break;
        case 1296:
            resData = getOnlineExamScoreTopList((ExamTopQuery)postData, startRow, rows);
            break;
        case 20545:
            resData = getOnlineStudentRandomPaperList((ExamPaper)postData, startRow, rows);
            break;
        case 50: {

            // There are four outcomes. No postData with a non-zero startRow pages the schedule.
            // postData with a student books it, and postData without a student pages a reservation
            // query. No postData with startRow 0, which a missing startRow also gives, loads the
            // plan without paging.
            if (postData == null && startRow != 0) {

                //学员预约时间信息查询
                resData = getTrainResever(startRow, rows);

            } else if (postData != null) {
                TrainReserve trainReserve = (TrainReserve) postData;
                if (trainReserve.getStudent() != null) {
                    //学员预约
                    String responseTrain = postTrainReserve((TrainReserve) postData);
                    // A booking must return an "OK" prefix. Otherwise the alert includes the
                    // server's text after the first two characters and asks the user to retry.
                    if (responseTrain.length() >= 2
                            && "OK".equals(responseTrain.substring(0, 2))) {
						resData.getItems().add(responseTrain);
                    } else {
                        if (responseTrain.length() >= 2) {
                            throw ApiException.alert("预约失败！"+responseTrain.substring(2)+"请重试！");
                        } else {
                            throw ApiException.alert("预约失败，请重试！");
                        }

                    }
                } else {
                    //学员预约时间信息查询
                    resData = getReserveStudent((TrainReserve) postData, startRow, rows);

                }

            } else {
                //教学计划表查询
                resData = getTrainPlan();
            }

            break;
        }
        case 13057: {

            // The raw refresh reply is returned as the only item, with no OK check.
            String refreshMessage = refreshTrainRecordList(requestParam);
			resData.getItems().add(refreshMessage);
            break;
        }

        case 4098:
            // Paged friend-user lookup, using the same code as getUser(String).
            resData = getFriendUsers((UserAccount)postData, startRow, rows);
            break;

        case 4105: {
            action = requestParam.get("action");
            // Here success only needs a reply of at least two characters, with no OK-prefix check,
            // unlike most write commands. A missing or unknown action falls through to the paged
            // list query.
            if ("insert".equals(action) || "update".equals(action)) {
                String result = setDeviceReport((DeviceReport)postData, action);
                if (result.length() >= 2) {
					resData.getItems().add(result);
                } else {
                    throw ApiException.alert("提交反馈失败，请重试！");
                }

            } else if ("delete".equals(action)) {
                String result = deleteDeviceReport((DeviceReport)postData);
                if (result.length() >= 2) {
					resData.getItems().add(result);
                } else {
                    throw ApiException.alert("删除反馈失败，请重试！");
                }

            } else {

                resData = getDeviceReportList((DeviceReport)postData, startRow, rows);

            }

            break;
        }

        case 4113: {
            action = requestParam.get("action");
            // Same action routing as command 4105, with leave words in place of device reports. An
            // empty or one-character reply is an alert.
            if ("insert".equals(action) || "update".equals(action)) {
                String result = saveLeaveWord((LeaveWord)postData, action);
                if (result.length() >= 2) {
					resData.getItems().add(result);
                } else {
                    throw ApiException.alert("保存失败，请重试！");
                }

            } else if ("delete".equals(action)) {
                String result = deleteLeaveWord((LeaveWord)postData);
                if (result.length() >= 2) {
					resData.getItems().add(result);
                } else {
                    throw ApiException.alert("删除反馈失败，请重试！");
                }

            } else {

                resData = getLeaveWordList((LeaveWord)postData, startRow, rows);

            }

            break;
        }

        case 4114:
            // Always lists leave words, whatever the action entry says.
            resData = getLeaveWordList((LeaveWord)postData, startRow, rows);
            break;

        case 4129: {

            String responseMessage = sendMessage((Message)postData);
            // Same OK-prefix rule as the other writes. The alert includes the server's text and
            // asks the user to retry.
            if (responseMessage.length() >= 2
                    && "OK".equals(responseMessage.substring(0, 2))) {
				resData.getItems().add(responseMessage);
            } else {
                if (responseMessage.length() >= 2) {
                    throw ApiException.alert("添加消息失败！"+responseMessage.substring(2)+"请重试！");
                } else {
                    throw ApiException.alert("添加消息失败，请重试！");
                }

            }

            break;
        }

        case 4130: {
            String messageId = requestParam.get("messageId");
            // With a messageId, the message is marked received and the reply discarded, so the
            // result stays empty. Without one, pending messages are pulled.
            if (StringUtils.isNotEmptyObject(messageId)) {
                messageHasReceived(requestParam);

            } else {

                resData = pullMessage();

            }

            break;
        }

        case 4131: {

            // The whole requestParam is passed on, so baseUrl, USER_ID and KEY can redirect this
            // reply as messageReply allows.
            String responseMessage = messageReply((MessageReply)postData,requestParam);
            if (responseMessage.length() >= 2
                    && "OK".equals(responseMessage.substring(0, 2))) {
				resData.getItems().add(responseMessage);
            } else {
                if (responseMessage.length() >= 2) {
                    throw ApiException.alert("回复失败！"+responseMessage.substring(2)+"请重试！");
                } else {
                    throw ApiException.alert("回复失败，请重试！");
                }

            }

            break;
        }

        case 4132: {

            // Same OK-prefix rule, for friend requests.
            String responseMessage = setAddFriend((FriendRequest)postData);
            if (responseMessage.length() >= 2
                    && "OK".equals(responseMessage.substring(0, 2))) {
				resData.getItems().add(responseMessage);
            } else {
                if (responseMessage.length() >= 2) {
                    throw ApiException.alert("添加好友失败！"+responseMessage.substring(2)+"请重试！");
                } else {
                    throw ApiException.alert("添加好友失败，请重试！");
                }

            }

            break;
        }

        case 4128: {
            String action8 = requestParam.get("action");

            // Only the action "query" fetches friends; a missing or other action returns the empty
            // page.
            if (!StringUtils.isEmptyObject(action8)) {
                if ("query".equals(action8)) {

                    resData = getMyFriends((FriendInfo)postData, startRow, rows);
                }
            }

            break;
        }

        case 5649: {
            action = requestParam.get("action");
            // A null action lists the first ten activities. "insert" sends lotteryActivityId to
            // isCanLottery and returns its raw reply, and "query" lists that activity's prizes.
            // Any other action returns the empty page.
            if (action == null) {
                resData = getLotteryActivity(1,10);
            } else if ("insert".equals(action)) {
                String responseLotterInfo = isCanLottery(requestParam.get("lotteryActivityId"));
				resData.getItems().add(responseLotterInfo);
            } else if ("query".equals(action)) {
                resData = getActivityPrize(requestParam.get("lotteryActivityId"));
            }

            break;
        }

        case 5650: {
            // With postData, the share result is uploaded and its raw reply returned unchecked.
            // Without it, the fixed 50-row winning record is read.
            if (postData != null) {
                String lotteryActivityId = requestParam.get("lotteryActivityId");

                String responseShare = updateShareResult((LotteryPrize)postData, lotteryActivityId);

				resData.getItems().add(responseShare);
            } else {
                resData = getWinningRecord();
            }

            break;
        }
        case 4133:
            // A null template is allowed here and sends no record.
            resData = getMessageTemplate((MessageTemplate)postData);
            break;
        case 66129: {

            // addMessageTemplate inserts or updates depending on the id, so this one command
            // covers both. The reply must start with "OK".
            String responseMessage = addMessageTemplate((MessageTemplate)postData);
            if (responseMessage.length() >= 2
                    && "OK".equals(responseMessage.substring(0, 2))) {
				resData.getItems().add(responseMessage);
            } else {
                if (responseMessage.length() >= 2) {
                    throw ApiException.alert("修改模板失败！"+responseMessage.substring(2)+"请重试！");
                } else {
                    throw ApiException.alert("修改模板失败，请重试！");
                }

            }

            break;
        }
        case 66130: {

            // The delete reply must start with "OK"; otherwise the server's text after the prefix
            // is shown.
            String responseMessage = deleteMessageTemplate((MessageTemplate)postData);
            if (responseMessage.length() >= 2
                    && "OK".equals(responseMessage.substring(0, 2))) {
				resData.getItems().add(responseMessage);
            } else {
                if (responseMessage.length() >= 2) {
                    throw ApiException.alert("删除模板失败！"+responseMessage.substring(2)+"请重试！");
                } else {
                    throw ApiException.alert("删除模板失败，请重试！");
                }

            }

            break;
        }
        case 145:

            // Monthly report rows are paged through with the request's paging.
            resData = getCoachExamMonthReportList((CoachExamMonthReport)postData, startRow, rows);

            break;

        case 146:

            resData = getCoachExamEnrollmentMonthReportList((CoachExamEnrollmentMonthReport)postData, startRow, rows);

            break;

		case 1041: {
			String responseShare = deleteCustomerInfo((Customer)postData);

			// Unlike the other OK checks, the failure alert is just the text after the first two
			// characters, with no prefix of its own.
			if (responseShare.length() >= 2 && "OK".equals(responseShare.substring(0, 2))) {
				resData.getItems().add(responseShare);
			} else {
				if (responseShare.length() >= 2) {
					throw ApiException.alert(responseShare.substring(2));
				} else {
					throw ApiException.alert("删除失败");
				}
			}
			break;
		}

		case 70: {

			// Adds the first phone string. An empty reply list fails inside getCustomerPhone as a
			// network error.
			String string = getCustomerPhone((Customer)postData);

			resData.getItems().add(string);

			break;
		}

		// 设备激活
		case 4096:
			// Uses the city and company id held in AppContext. Nothing is added, so the result is
			// the empty page.
			RemoteDataApi.deviceActivation(AppContext.city, AppContext.companyId);
			break;

		case 4097: {
			// The raw password-reset reply becomes the only item, with no OK check.
			String userPassword = getUserPassword((PasswordReset) postData);
			resData.getItems().add(userPassword);
			break;
		}

		case 4137:
			// The parsed login-result page is returned as it is.
			resData = getWuKongIMLoginResultModel();
			break;

		// An unknown command sends nothing and returns the empty page built before the switch.
		default:
			break;
	}
			// Every break ends here. resData is either a helper's page or the fresh page, possibly
			// holding one reply string or account.
			return resData;
	}
}
