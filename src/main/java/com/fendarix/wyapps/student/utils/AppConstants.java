package com.fendarix.wyapps.student.utils;

/**
 * Contact details and settings loaded at run time (PhoneTask, QqTask, LoginActivity,
 * TheoryExamActivity); the *_DEFAULT values are used while none has been loaded.
 */
public class AppConstants {

	public static String PHONE_NUMBER = "";
	public static String PHONE_TITLE = "";
	public static String PHONE_NUMBER_DEFAULT = "YOUR_SUPPORT_PHONE_NUMBER";
	public static String PHONE_TITLE_DEFAULT = "YOUR_SUPPORT_PHONE_NUMBER";

	public static String QQ_GROUP = "";
	public static String QQ_GROUP_DEFAULT = "YOUR_QQ_GROUP";
	public static String QQ_GROUP_ANDROID_KEY = "";
	public static String QQ_GROUP_ANDROID_KEY_DEFAULT = "YOUR_QQ_GROUP_ANDROID_KEY";

	public static String ID_CARD_NUM = "";

	/** Text size of the exam question, in sp. */
	public static int TEXT_SIZE = 18;
}
