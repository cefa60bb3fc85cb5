package com.fendarix.wyapps.student.utils;

/**
 * Web服务处理器编码
 */
public class WebServiceHandlers {

    /**
     * 人员表
     */
    public static final String HANDLER_HUMAN_CODE = "0020";

    /**
     * 账户
     */
    public static final String HANDLER_ACCOUNT_CODE = "1001";

    /**
     * 用户
     */
    public static final String HANDLER_USER_CODE = "1002";

    /**
     * 公众号用户
     */
    public static final String HANDLER_OPEN_USER_CODE = "1003";

    /**
     * 群组
     */
    public static final String HANDLER_GROUP_CODE = "1006";

    /**
     * 用户群组
     */
    public static final String HANDLER_USER_GROUP_CODE = "1007";

    /**
     * 学员照片
     */
    public static final String HANDLER_STUDENT_PHOTO_CODE = "0010";

    /**
     * 消息接收
     */
    public static final String HANDLER_MESSAGE_RECEIVE_CODE = "1022";

    /**
     * 我的好友
     */
    public static final String HANDLER_MY_FRIEND_CODE = "1020";

    /**
     * 短信收件箱
     */
    public static final String HANDLER_SMS_INBOX = "7002";

    /**
     * 悟空IM登录结果
     */
    public static final String HANDLER_WUKONG_IM_LOGIN_RESULT_MODEL_CODE = "1029";

    /**
     * 融云IM登录结果
     */
    public static final String HANDLER_RONGCLOUD_IM_LOGIN_RESULT_MODEL_CODE = "1030";

    /**
     * 收藏接口
     */
    public static final String HANDLER_ONLINE_EXAM_STUDENT_FAVORITE_CODE = "0508";

    /**
     * 学员统计
     */
    public static final String HANDLER_ONLINE_EXAM_STUDENT_STAT_CODE = "0506";

    /**
     * 题库
     */
    public static final String HANDLER_ONLINE_EXAM_LIBRARY_CODE = "0501";

    /**
     * 题目
     */
    public static final String HANDLER_ONLINE_EXAM_PROBLEM_CODE = "0503";

    /**
     * 试卷答题记录
     */
    public static final String HANDLER_ONLINE_EXAM_STUDENT_PAPER_ANSWER_CODE = "0505";

    /**
     * 试卷
     */
    public static final String HANDLER_ONLINE_EXAM_STUDENT_PAPER_CODE = "0504";

    /**
     * 成绩排行榜
     */
    public static final String HANDLER_ONLINE_EXAM_SCORE_TOP_CODE = "0510";

    /**
     * 我的错题
     */
    public static final String HANDLER_ONLINE_EXAM_STUDENT_TRASH_CODE = "0509";

    /**
     * 设备报告
     */
    public static final String HANDLER_DEVICE_REPORT_CODE = "1009";

    /**
     * 抽奖活动
     */
    public static final String HANDLER_LOTTETY_ACTIVITY_CODE = "1611";

    /**
     * 中奖纪录
     */
    public static final String HANDLER_LOTTETY_WINNING_RECORD_CODE = "1612";

    /**
     * 科目表
     */
    public static final String HANDLER_ONLINE_EXAM_SUBJECT_CODE = "0502";

    /**
     * 好友申请
     */
    public static final String HANDLER_FRIEND_APPLY_CODE = "1024";

    /**
     * 消息回复
     */
    public static final String HANDLER_MESSAGE_REPLY_CODE = "1023";

    /**
     * 消息发送
     */
    public static final String HANDLER_MESSAGE_SEND_CODE = "1021";

    /**
     * 消息模板
     */
    public static final String HANDLER_MESSAGE_TEMPLATE_CODE = "1025";

    /**
     * 客户表
     */
    public static final String HANDLER_CUSTOMER_CODE = "0041";

    /**
     * 客户关联电话表
     */
    public static final String HANDLER_CUSTOMER_PHONE_CODE = "0046";

    /**
     * 客户导入
     */
    public static final String HANDLER_CUSTOMER_IMPORT_CODE = "0042";

    /**
     * 延期提交
     */
    public static final String HANDLER_CUSTOMER_EXTEND_EXPIRY_TIME = "0044";

    /**
     * 计划表
     */
    public static final String HANDLER_TRAIN_PLAN_CODE = "0031";

    /**
     * 培训预约
     */
    public static final String HANDLER_TRAIN_RESERVE_CODE = "0032";

    /**
     * 培训记录
     */
    public static final String HANDLER_TRAIN_ENTRY_CODE = "0033";

    /**
     * 培训设备
     */
    public static final String HANDLER_TRAIN_DEVICE_CODE = "0034";

    /**
     * 培训签到
     */
    public static final String HANDLER_TRAIN_CHECKIN_CODE = "0035";

    /**
     * 培训照片
     */
    public static final String HANDLER_TRAIN_PHOTO_CODE = "0036";

    /**
     * 字典类型
     */
    public static final String HANDLER_DICT_TYPE_CODE = "0001";

    /**
     * 字典表
     */
    public static final String HANDLER_DICTIONARY_CODE = "0002";

    /**
     * 卡发布表
     */
    public static final String HANDLER_CARD_PUBLISH_CODE = "0003";

    /**
     * 参数表
     */
    public static final String HANDLER_PARAMETER_CODE = "0004";

    /**
     * 培训进度
     */
    public static final String HANDLER_STUDENT_TRAIN_PROGRESS_CODE = "0037";

    /**
     * 考试预约
     */
    public static final String HANDLER_EXAM_RESERVE_CODE = "0060";

    /**
     * 考试项目
     */
    public static final String HANDLER_EXAM_RESERVE_ITEM_CODE = "0061";

    /**
     * 考试安排
     */
    public static final String HANDLER_EXAM_ARRANGE_CODE = "0062";

    /**
     * 考试成绩
     */
    public static final String HANDLER_EXAM_SCORE_CODE = "0063";

    /**
     * 操作预考
     */
    public static final String HANDLER_OPERATION_PRE_EXAM_CODE = "0064";

    /**
     * 考试缺考
     */
    public static final String HANDLER_EXAM_MISS_CODE = "0065";

    /**
     * 收费项目
     */
    public static final String HANDLER_CHARGE_ITEM_CODE = "0008";

    /**
     * 报名
     */
    public static final String HANDLER_BAOMING_CODE = "0007";

    /**
     * 教练考试报告
     */
    public static final String HANDLER_COACH_EXAM_REPORT_CODE = "0091";

    /**
     * 教练考试报名报告
     */
    public static final String HANDLER_COACH_EXAM_ENROLLMENT_REPORT_CODE = "0092";

    /**
     * 教材教辅
     */
    public static final String HANDLER_CHARGE_BOOK_CODE = "0009";

    /**
     * 工作人员
     */
    public static final String HANDLER_EMPLOYEE_CODE = "0024";

    /**
     * 广告跳转
     */
    public static final String HANDLER_AD_LINK_CODE = "1051";
    /**
     * 广告跳转
     */
    public static final String HANDLER_AD_LINK_CODE2 = "1052";
    /**
     * 留言
     */
    public static final String HANDLER_LEAVE_WORD_CODE = "1011";

}
