/*
 * Records one grouping event for a student: the assigned coach, the previous coach, the car that
 * goes along, who made the change, two time strings, the grouping mode and student state codes.
 * The status flag marks whether this record is the one in force for the current student.
 * getStudyProgress turns the stored integer state into a StudyProgress on each call. The coach,
 * student and operator accessors override inherited ones, so shared code sees the values set here.
 */
package com.dravofen.tm.train.domain;

import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.hr.domain.CoachBusiness;
import com.dravofen.tm.hr.domain.Human;
import unnamed.StudentRecord2;
import com.dravofen.tm.reg.domain.StudentBusiness;

/**
 * 功能描述： 学员分组日志
 */
public class StudentGroup extends Identity implements StudentBusiness, CoachBusiness {

    private StudentRecord2 student;
    private Human coach;
    //跟车
    private String trainCar;

    /**
     * Who performed the grouping; its getter and setter override inherited accessors.
     */
    private String operator;
    //操作时间
    private String groupTime;
    /**
     * A second time string held beside groupTime; nothing here parses either one or checks their
     * order.
     */
    private String groupTime2;

    private StudentGroupMode groupMode;
    /**
     * Integer state code, and the only one of the three state fields that getStudyProgress
     * converts.
     */
    private Integer studentState;
    /**
     * The from and to state codes are plain integers that no method here maps to a StudyProgress.
     */
    private Integer studentStateFrom;
    private Integer studentStateTo;

    /**
     * The coach held before this grouping, kept next to the new coach in coach.
     */
    private Human oldCoach;

    //是否当前有效(相对于当前student中的)
    private YesNoType status;

    private String remark;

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

    public String getTrainCar() {
        return trainCar;
    }

    public void setTrainCar(String trainCar) {
        this.trainCar = trainCar;
    }

    @Override
    public String getOperator() {
        return operator;
    }

    @Override
    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getGroupTime() {
        return groupTime;
    }

    public void setGroupTime(String groupTime) {
        this.groupTime = groupTime;
    }

    public StudentGroupMode getGroupMode() {
        return groupMode;
    }

    public void setGroupMode(StudentGroupMode groupMode) {
        this.groupMode = groupMode;
    }

    /**
     * Returns null when no state code is set, so StudyProgress.getProgress is only called with a
     * non-null code. The result is derived on every call and never stored.
     */
    public StudyProgress getStudyProgress() {
        return studentState != null ? StudyProgress.getProgress(studentState) : null;
    }

    public Integer getStudentState() {
        return studentState;
    }

    public void setStudentState(Integer studentState) {
        this.studentState = studentState;
    }

    public YesNoType getStatus() {
        return status;
    }

    public void setStatus(YesNoType status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Human getOldCoach() {
        return oldCoach;
    }

    public void setOldCoach(Human oldCoach) {
        this.oldCoach = oldCoach;
    }

    public String getGroupTime2() {
        return groupTime2;
    }

    public void setGroupTime2(String groupTime2) {
        this.groupTime2 = groupTime2;
    }

    public Integer getStudentStateFrom() {
        return studentStateFrom;
    }

    public void setStudentStateFrom(Integer studentStateFrom) {
        this.studentStateFrom = studentStateFrom;
    }

    public Integer getStudentStateTo() {
        return studentStateTo;
    }

    public void setStudentStateTo(Integer studentStateTo) {
        this.studentStateTo = studentStateTo;
    }
}
