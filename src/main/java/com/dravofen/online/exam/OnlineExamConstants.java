/*
 * Collects the exam module's code values: exam kinds as strings, and exam status, problem status,
 * problem type and answer correctness as small ints. Problem type codes 1 to 6 are the same
 * numbers Subject.getTypeName switches on, so changing one here means changing that switch too.
 */
package com.dravofen.online.exam;

public class OnlineExamConstants {

	public static final String EXAM_TYPE_TEST = "TEST";		// 练习
	public static final String EXAM_TYPE_EXAM = "EXAM"; 	// 考试
	
	/**
	 * Same 1/2 convention as the status field noted on StudentRandomPaper.
	 */
	public static final int exam_status_ongoing = 1; // 正在考试
	public static final int exam_status_finish = 2; // 考试结束
	
	public static final int problem_status_enabled = 1; // 题目有效
	public static final int problem_status_disabled = 2; // 题目无效
	
	public static final int problem_type_jedge = 1; 	// 判断题
	public static final int problem_type_single_choice = 2; // 单选题
	public static final int problem_type_multi_choice = 3; 	// 多选题
	public static final int problem_type_fill_blank = 4; 	// 填空题
	public static final int problem_type_question_answer = 5; 	// 简答题
	public static final int problem_type_mind = 6; 	// 心理题

	public static final int problem_right_answer_yes = 1; 	// 作答正确
	public static final int problem_right_answer_no = 2; 	// 作答错误
	
	/**
	 * A slash-separated name string tied to StudentExamStat; nothing in this class reads it.
	 */
	public static final String DestinationNameByStudentExamStat = "onlineExam/StudentExamStat";

}
