/*
 * Sums one student's hours for a training stage, holding theory, action, analog and assess hours
 * and a total that calc derives from them. A second action figure is carried along but does not
 * feed the total, so totalHour is only current after calc has run on the latest parts.
 */
package com.dravofen.tm.train.domain;

import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.tm.base.TrainProgress;
import unnamed.StudentRecord2;
import com.dravofen.tm.reg.domain.StudentBusiness;

/**
 * 功能描述：学员课时报表
 */
public class StudentTrainProgressSum extends Identity
    implements StudentBusiness {
    /**
     * 学员
     */
    private StudentRecord2 student;
    /**
     * 阶段
     */
    private TrainProgress progress;
    /**
     * 理论时长
     */
    private Double theoryHour;
    /**
     * 上课时长
     */
    private Double actionHour;

    /**
     * Second action-hour figure; calc leaves it out of totalHour.
     */
    private Double actionHour2;
    /**
     * 模拟时长
     */
    private Double analogHour;
    /**
     * 考核
     */
    private Double assessHour;

    /**
     * Keeps whatever was last set or computed; changing a part does not update it until calc runs
     * again.
     */
    private Double totalHour;

    @Override
    public StudentRecord2 getStudent() {
        return student;
    }

    @Override
    public void setStudent(StudentRecord2 student) {
        this.student = student;
    }

    public TrainProgress getProgress() {
        return progress;
    }

    public void setProgress(TrainProgress progress) {
        this.progress = progress;
    }

    public Double getTheoryHour() {
        return theoryHour;
    }

    public void setTheoryHour(Double theoryHour) {
        this.theoryHour = theoryHour;
    }

    public Double getActionHour() {
        return actionHour;
    }

    public void setActionHour(Double actionHour) {
        this.actionHour = actionHour;
    }

    public Double getAnalogHour() {
        return analogHour;
    }

    public void setAnalogHour(Double analogHour) {
        this.analogHour = analogHour;
    }

    public Double getAssessHour() {
        return assessHour;
    }

    public void setAssessHour(Double assessHour) {
        this.assessHour = assessHour;
    }

    public Double getTotalHour() {
        return totalHour;
    }

    public void setTotalHour(Double totalHour) {
        this.totalHour = totalHour;
    }

    public Double getActionHour2() {
        return actionHour2;
    }

    public void setActionHour2(Double actionHour2) {
        this.actionHour2 = actionHour2;
    }

    /**
     * Adds the four parts: for example, analog 2 + theory 3 + action 4 + assess 1 gives 10. Each
     * part must be non-null, because unboxing a null Double throws NullPointerException and
     * totalHour then keeps its old value.
     */
    public void calc() {
        totalHour = analogHour + theoryHour + actionHour + assessHour;
    }
}
