/*
 * Holds a per-student summary for one training item within a stage: total hours, begin and end
 * dates as strings, whether the item is finished, days elapsed and days of deviation. Hours,
 * elapsed days and deviation days each have a second copy for period 2, set and read independently
 * of the first. Nothing here derives the day counts from the dates, so callers fill every value.
 */
package com.dravofen.tm.train.domain;

import com.dravofen.base.domain.Dictionary;
import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.TrainProgress;
import unnamed.StudentRecord2;
import com.dravofen.tm.reg.domain.StudentBusiness;

/**
 * 功能描述：学员培训课时汇总
 */
public class StudentTrainItemSum extends Identity implements StudentBusiness {
    /**
     * 学员
     */
    private StudentRecord2 student;
    /**
     * 阶段
     */
    private TrainProgress trainProgress;

    /**
     * 项目类型
     */
    private TrainItemType itemType;
    /**
     * 项目
     */
    private Dictionary trainItem;
    /**
     * 课时总数
     */
    private Double totalHour;

    //期2
    private Double totalHour2;
    /**
     * 时间安排
     */
    private String beginDate;
    /**
     * End date kept as a string like beginDate; no check here keeps it after the begin date.
     */
    private String endDate;
    /**
     * Completion flag as a YesNoType, null until it is set.
     */
    private YesNoType finished;

    /**
     * 持续天数=自然天
     */
    private Integer lastedDays;
    //期2
    private Integer lastedDays2;
    //偏离的天数(用于预警) = 自然天
    private Integer deviationDays;


    //期2
    private Integer deviationDays2;

    @Override
    public StudentRecord2 getStudent() {
        return student;
    }

    @Override
    public void setStudent(StudentRecord2 student) {
        this.student = student;
    }

    public TrainProgress getTrainProgress() {
        return trainProgress;
    }

    public void setTrainProgress(TrainProgress trainProgress) {
        this.trainProgress = trainProgress;
    }

    public TrainItemType getItemType() {
        return itemType;
    }

    public void setItemType(TrainItemType itemType) {
        this.itemType = itemType;
    }

    public Dictionary getTrainItem() {
        return trainItem;
    }

    public void setTrainItem(Dictionary trainItem) {
        this.trainItem = trainItem;
    }

    public Double getTotalHour() {
        return totalHour;
    }

    public void setTotalHour(Double totalHour) {
        this.totalHour = totalHour;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public YesNoType getFinished() {
        return finished;
    }

    public void setFinished(YesNoType finished) {
        this.finished = finished;
    }

    public Integer getLastedDays() {
        return lastedDays;
    }

    public void setLastedDays(Integer lastedDays) {
        this.lastedDays = lastedDays;
    }

    public Integer getDeviationDays() {
        return deviationDays;
    }

    public void setDeviationDays(Integer deviationDays) {
        this.deviationDays = deviationDays;
    }

    /**
     * The period-2 total is separate from totalHour; setting one never changes the other.
     */
    public Double getTotalHour2() {
        return totalHour2;
    }

    public void setTotalHour2(Double totalHour2) {
        this.totalHour2 = totalHour2;
    }

    /**
     * The period-2 elapsed and deviation days follow the same rule: they are stored apart from
     * lastedDays and deviationDays, and no method links them.
     */
    public Integer getLastedDays2() {
        return lastedDays2;
    }

    public void setLastedDays2(Integer lastedDays2) {
        this.lastedDays2 = lastedDays2;
    }

    public Integer getDeviationDays2() {
        return deviationDays2;
    }

    public void setDeviationDays2(Integer deviationDays2) {
        this.deviationDays2 = deviationDays2;
    }
}
