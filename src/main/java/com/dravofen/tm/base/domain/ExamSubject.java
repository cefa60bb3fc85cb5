/*
 * Holds the settings of one exam subject: its number, name, class hours, pass score, fee arrears
 * limit, first exam interval, make-up days for even and odd attempts, and a remark. The id also
 * names a SubjectType enum constant. setId stores the id on the Identity base and derives
 * subjectType from it, while every other accessor passes its value through unchanged.
 */
package com.dravofen.tm.base.domain;

import com.dravofen.framework.domain.entity.NameEntity;
import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.tm.base.SubjectType;

/**
 * 考试科目
 * 
 */
public class ExamSubject extends Identity implements NameEntity {

    /**
     * This field has no setter. setId is the only place that assigns it, so it stays null until an
     * id is set.
     */
    private SubjectType subjectType;

    private Integer number;
    private String name;
    private Integer classHour;
    private Integer passScore;
    private Double oweFeeLimit;
    private Integer firstInterval;
    private Integer evenMakeUpDays;
    private Integer oddMakeUpDays;
    private String remark;

    @Override
    public void setId(String id) {
        // The id is stored on the base first, so if the next line throws, the new id is kept while
        // subjectType keeps its previous value.
        super.setId(id);
        // Enum valueOf needs the exact constant name. An id that matches no SubjectType constant
        // throws IllegalArgumentException, and a null id throws NullPointerException.
        this.subjectType=SubjectType.valueOf(id);
    }

    public SubjectType getSubjectType() {
        return subjectType;
    }

    /**
     * @return 科目序号(从1开始）
     */
    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return 课时
     */
    public Integer getClassHour() {
        return classHour;
    }

    public void setClassHour(Integer classHour) {
        this.classHour = classHour;
    }

    /**
     * @return 及格分数线
     */
    public Integer getPassScore() {
        return passScore;
    }

    public void setPassScore(Integer passScore) {
        this.passScore = passScore;
    }

    /**
     * @return 在学员扣费前允许的最大学费拖欠(元）
     */
    public Double getOweFeeLimit() {
        return oweFeeLimit;
    }

    public void setOweFeeLimit(Double oweFeeLimit) {
        this.oweFeeLimit = oweFeeLimit;
    }

    /**
     * @return 首次考试间隔(天)
     */
    public Integer getFirstInterval() {
        return firstInterval;
    }

    public void setFirstInterval(Integer firstInterval) {
        this.firstInterval = firstInterval;
    }

    /**
     * @return 偶次补考天数
     */
    public Integer getEvenMakeUpDays() {
        return evenMakeUpDays;
    }

    public void setEvenMakeUpDays(Integer evenMakeUpDays) {
        this.evenMakeUpDays = evenMakeUpDays;
    }

    /**
     * @return 奇次补考天数
     */
    public Integer getOddMakeUpDays() {
        return oddMakeUpDays;
    }

    public void setOddMakeUpDays(Integer oddMakeUpDays) {
        this.oddMakeUpDays = oddMakeUpDays;
    }

    /**
     * @return 备注
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
