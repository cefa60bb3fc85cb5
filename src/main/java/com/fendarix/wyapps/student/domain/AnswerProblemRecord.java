/*
 * Plain data holder for one question's record: a question id, a mark type, counts of right and
 * wrong answers, and a status. Each field has two accessor styles that read and write the same
 * field: bare-name methods such as questionId() and questionId(String), and bean-style getters and
 * setters. A value written through either style is seen by both.
 */
package com.fendarix.wyapps.student.domain;

public class AnswerProblemRecord {
    /**
     * 题目id
     */
    private String questionId;

    /**
     * 标记类型
     */
    private int markType;

    /**
     * 回答正确了多次
     */
    private int rightNum;

    /**
     * 回答错误了多次
     */
    private int wrongNum;

    /**
     * 状态
     */
    private int status;

    /**
     * Bare-name readers. They return the same fields as the get-prefixed methods below, so callers
     * may use either style.
     */
    public String questionId() {
        return questionId;
    }

    public int markType() {
        return markType;
    }

    public int status() {
        return status;
    }

    public int rightNum() {
        return rightNum;
    }

    public int wrongNum() {
        return wrongNum;
    }

    public int getMarkType() {
        return markType;
    }

    public String getQuestionId() {
        return questionId;
    }

    public int getRightNum() {
        return rightNum;
    }

    public int getStatus() {
        return status;
    }

    public int getWrongNum() {
        return wrongNum;
    }

    /**
     * Bare-name writers. They assign the same fields as the set-prefixed methods, with no checks,
     * so a null id or negative counts are stored as given.
     */
    public void questionId(String questionId) {
        this.questionId = questionId;
    }

    public void markType(int markType) {
        this.markType = markType;
    }

    public void status(int status) {
        this.status = status;
    }

    public void rightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public void wrongNum(int wrongNum) {
        this.wrongNum = wrongNum;
    }

    public void setMarkType(int markType) {
        this.markType = markType;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWrongNum(int wrongNum) {
        this.wrongNum = wrongNum;
    }
}
