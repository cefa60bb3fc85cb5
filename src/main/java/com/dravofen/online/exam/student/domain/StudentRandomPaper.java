/*
 * One student's generated exam paper: who sat it, when, its state, score and judging details, plus
 * its problems with the student's answers and the library they came from. Most members are plain
 * accessors; the exceptions are getUsedTime, which fills usedTime on first read from startTime and
 * endTime, and getPaperProblemList, which creates an empty list when none is set. Because usedTime
 * is kept once computed, changing startTime or endTime later does not change it until
 * setUsedTime(null) or calculateUsedTime is called.
 */
package com.dravofen.online.exam.student.domain;

import com.dravofen.android.common.DateUtil;
import com.dravofen.android.common.StringUtil;
import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.online.exam.core.domain.Library;

import java.util.ArrayList;
import java.util.List;

public class StudentRandomPaper extends Identity {

	private String userId;

	private String admissionNumber;

	private String studentName;

	private String studentId;

	/** 学员 */
	private Identity studentEntity;

	/** 考卷类型 */
	private String examType;

	/** 开始时间 */
	private String startTime;

	private String startTime2;

	/** 结束时间 */
	private String endTime;

	private String endTime2;

	/** 考试完成状态 正在考试(1)/完成考试(2)*/
	private Integer status;

	/** 使用时间 */
	private Long usedTime;

	/** 试卷总题数 */
	private Integer problemCount;

	/** 试卷总分值 */
	private Integer paperScore;

	/** 提交次数 */
	private Integer answerCount;

	/** 正确总条数 */
	private Integer rightCount;

	/** 得分 */
	private int score;

	/**
	 * Separate from the int score field; neither accessor converts or syncs with the other, so a
	 * fractional value set here does not show in getScore.
	 */
	private Double score2;

	/** 备注 */
	private String comment;

	/** 判卷人 */
	private String jedge;

	/** 判卷时间 */
	private String jedgeTime;

	private Boolean isupload;

	/** 该套试卷的考题和考生所作答案 */
	private List<StudentRandomPaperAnswer> paperProblemList;

	/** 试卷对应的题库 */
	private Library library;

	private String examIp;

	private String scope;

	public Boolean getIsupload() {
		return isupload;
	}

	public void setIsupload(Boolean isupload) {
		this.isupload = isupload;
	}

	public Library getLibrary() {
		return library;
	}

	public void setLibrary(Library library) {
		this.library = library;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}


	public String getAdmissionNumber() {
		return admissionNumber;
	}

	public void setAdmissionNumber(String admissionNumber) {
		this.admissionNumber = admissionNumber;
	}

	public String getStudentName() {
		return studentName;
	}


	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public Identity getStudentEntity() {
		return studentEntity;
	}

	public void setStudentEntity(Identity studentEntity) {
		this.studentEntity = studentEntity;
	}

	public String getExamType() {
		return examType;
	}

	public void setExamType(String examType) {
		this.examType = examType;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Long getUsedTime() {
		// Only null triggers calculation, so a stored 0 or any value set explicitly is returned as
		// is; calculateUsedTime always stores a non-null value, so this runs at most once until
		// usedTime is reset to null.
		if(usedTime == null){
			calculateUsedTime();
		}
		return usedTime;
	}

	public void setUsedTime(Long usedTime) {
		this.usedTime = usedTime;
	}

	public Integer getProblemCount() {
		return problemCount;
	}

	public void setProblemCount(Integer problemCount) {
		this.problemCount = problemCount;
	}

	public Integer getPaperScore() {
		return paperScore;
	}

	public void setPaperScore(Integer paperScore) {
		this.paperScore = paperScore;
	}

	public Integer getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(Integer answerCount) {
		this.answerCount = answerCount;
	}

	public Integer getRightCount() {
		return rightCount;
	}

	public void setRightCount(Integer rightCount) {
		this.rightCount = rightCount;
	}

	/**
	 * Primitive int, so an unset score reads as 0 rather than null, unlike boxed counts such as
	 * rightCount.
	 */
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getExamIp() {
		return examIp;
	}

	public void setExamIp(String examIp) {
		this.examIp = examIp;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getJedge() {
		return jedge;
	}

	public void setJedge(String jedge) {
		this.jedge = jedge;
	}

	public String getJedgeTime() {
		return jedgeTime;
	}

	public void setJedgeTime(String jedgeTime) {
		this.jedgeTime = jedgeTime;
	}

	public List<StudentRandomPaperAnswer> getPaperProblemList() {
		// Created on first read so callers can add answers directly; after
		// setPaperProblemList(null) the next read yields a fresh empty list.
		if(paperProblemList == null){
			paperProblemList = new ArrayList<StudentRandomPaperAnswer>();
		}
		return paperProblemList;
	}

	public void setPaperProblemList(List<StudentRandomPaperAnswer> paperProblemList) {
		this.paperProblemList = paperProblemList;
	}

	public String getStartTime2() {
		return startTime2;
	}

	public void setStartTime2(String startTime2) {
		this.startTime2 = startTime2;
	}

	public String getEndTime2() {
		return endTime2;
	}

	public void setEndTime2(String endTime2) {
		this.endTime2 = endTime2;
	}

	public Double getScore2() {
		return score2;
	}

	public void setScore2(Double score2) {
		this.score2 = score2;
	}

	/** 按开始和结束时间计算用时（秒），任一时间为空则为0 */
	public void calculateUsedTime() {
		// Defaults to 0 so a paper missing either time reports zero rather than null.
		long usedTime = 0;
		// Both times must pass the isNotBlank check; otherwise the date call is skipped and the 0
		// stands.
		if(StringUtil.isNotBlank(startTime) && StringUtil.isNotBlank(endTime)) {
			usedTime = DateUtil.dateDiff("second", endTime, startTime);
		}
		// Stored through the setter, so this value is what getUsedTime returns from then on.
		setUsedTime(usedTime);
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}
}
