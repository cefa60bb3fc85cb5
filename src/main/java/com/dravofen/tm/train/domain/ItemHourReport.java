/*
 * Holds one row of an item-hour report: a year, period type and period, the coach and coach kind,
 * the student, the training stage, the item the hours belong to, and the action hours. Rows can
 * nest through subReport, which getSubReport creates on demand. No method here totals actionHour
 * across child rows, so callers fill parent rows themselves.
 */
package com.dravofen.tm.train.domain;

import com.dravofen.base.domain.Dictionary;
import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.tm.base.StatPeriodType;
import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.hr.domain.CoachBusiness;
import com.dravofen.tm.hr.domain.CoachKind;
import com.dravofen.tm.hr.domain.Human;
import unnamed.StudentRecord2;
import com.dravofen.tm.reg.domain.StudentBusiness;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目课时报表
 */
public class ItemHourReport extends Identity implements StudentBusiness, CoachBusiness {
    private Integer year;
    //统计类别
    private StatPeriodType periodType;

    /**
     * Display label for the unit; no method in this class reads it.
     */
    private String unitName;

    /**
     * Child rows, null until getSubReport first runs.
     */
    private List<ItemHourReport> subReport;
    //期号
    private Integer period;
    /**
     * 教练
     */
    private Human coach;
    /**
     * 种类
     */
    private CoachKind coachKind;
    /**
     * 学员
     */
    private StudentRecord2 student;

    //期2
    private Integer period2;
    /**
     * 阶段
     */
    private TrainProgress progress;
    /**
     * 课时归属项目
     */
    private Dictionary trainItem;

    /**
     * 上课时长
     */
    private Double actionHour;

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public StatPeriodType getPeriodType() {
        return periodType;
    }

    public void setPeriodType(StatPeriodType periodType) {
        this.periodType = periodType;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    @Override
    public Human getCoach() {
        return coach;
    }

    @Override
    public void setCoach(Human coach) {
        this.coach = coach;
    }

    public CoachKind getCoachKind() {
        return coachKind;
    }

    public void setCoachKind(CoachKind coachKind) {
        this.coachKind = coachKind;
    }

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

    public Dictionary getTrainItem() {
        return trainItem;
    }

    public void setTrainItem(Dictionary trainItem) {
        this.trainItem = trainItem;
    }


    /**
     * Action hours for the stage and item this row names; a Double, so it stays null until set.
     */
    public Double getActionHour() {
        return actionHour;
    }

    public void setActionHour(Double actionHour) {
        this.actionHour = actionHour;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * Creates the list lazily so callers can append children without a null check. Later calls
     * return the same list until setSubReport swaps it, and a null set there becomes a fresh empty
     * list on the next get.
     */
    public List<ItemHourReport> getSubReport() {
        if (subReport == null) {
            subReport = new ArrayList<>();
        }
        return subReport;
    }

    public void setSubReport(List<ItemHourReport> subReport) {
        this.subReport = subReport;
    }

    public Integer getPeriod2() {
        return period2;
    }

    public void setPeriod2(Integer period2) {
        this.period2 = period2;
    }
}
