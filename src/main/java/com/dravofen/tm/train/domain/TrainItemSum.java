/*
 * Holds a student's class hours for one training item under a coach, with a separate audited hour
 * figure and a free-form param string. A list of other sums to exclude is carried as well, but it
 * is transient, so Java serialization drops it.
 */
package com.dravofen.tm.train.domain;

import com.dravofen.base.domain.Dictionary;
import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.tm.hr.domain.CoachBusiness;
import com.dravofen.tm.hr.domain.Human;
import unnamed.StudentRecord2;
import com.dravofen.tm.reg.domain.StudentBusiness;

import java.util.List;

/**
 * 功能描述：学习项目
 */
public class TrainItemSum extends Identity implements StudentBusiness, CoachBusiness {

    private StudentRecord2 student;
    /**
     * 教练
     */
    private Human coach;
    /**
     * 课程类型
     */
    private Dictionary trainItem;
    /**
     * 课时
     */
    private Double classHour;

    /**
     * 审核课时
     */
    private Double auditClassHour;

    /**
     * Free-form parameter string that no method in this class reads.
     */
    private String param;

    /**
     * Marked transient, so Java serialization skips it and a deserialized copy has it null.
     */
    private transient List<TrainItemSum> excludeList;

    @Override
    public StudentRecord2 getStudent() {
        return student;
    }

    @Override
    public void setStudent(StudentRecord2 student) {
        this.student = student;
    }

    @Override
    public Human getCoach() {
        return coach;
    }

    @Override
    public void setCoach(Human coach) {
        this.coach = coach;
    }

    public Dictionary getTrainItem() {
        return trainItem;
    }

    public void setTrainItem(Dictionary trainItem) {
        this.trainItem = trainItem;
    }

    public Double getClassHour() {
        return classHour;
    }

    public void setClassHour(Double classHour) {
        this.classHour = classHour;
    }


    /**
     * Audited hours sit beside classHour; setting one never changes the other.
     */
    public Double getAuditClassHour() {
        return auditClassHour;
    }

    public void setAuditClassHour(Double auditClassHour) {
        this.auditClassHour = auditClassHour;
    }

    public List<TrainItemSum> getExcludeList() {
        return excludeList;
    }

    public void setExcludeList(List<TrainItemSum> excludeList) {
        this.excludeList = excludeList;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
