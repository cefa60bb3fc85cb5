/*
 * Holds one row of a coach-and-student training-hour report for a year and statistics period. It
 * keeps theory, action, analog and assess hours for each of periods 1, 2 and 3. Rows nest through
 * subReport, and sum folds one child row's hours into this row, so a parent total is built by
 * calling sum once for each child. Every hour field that sum touches must already hold a number on
 * both rows, because += on a Double unboxes it. The coach and student accessors fulfil the
 * CoachBusiness and StudentBusiness contracts.
 */
package com.dravofen.tm.train.domain;

import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.tm.base.StatPeriodType;
import com.dravofen.tm.hr.domain.CoachBusiness;
import com.dravofen.tm.hr.domain.CoachKind;
import com.dravofen.tm.hr.domain.Human;
import unnamed.StudentRecord2;
import com.dravofen.tm.reg.domain.StudentBusiness;

import java.util.ArrayList;
import java.util.List;

public class CoachStudentTrainHourReport extends Identity implements StudentBusiness, CoachBusiness {
    //年份
    private Integer year;
    //统计类别
    private StatPeriodType periodType;
    //期号
    private Integer period;
    //教练
    private Human coach;
    //教练种类
    private CoachKind coachKind;
    //学员
    private StudentRecord2 student;

    /**
     * Plain label carried with the row; sum neither reads nor merges it, so a parent keeps its own
     * unit name whatever its children hold.
     */
    private String unitName;
    /**
     * Child rows of this report, null until getSubReport first runs; sum does not walk this list,
     * so callers pass each child to sum themselves.
     */
    private List<CoachStudentTrainHourReport> subReport;
    //科目一-理论
    private Double period1TheoryHour;
    //科目一实操
    private Double period1ActionHour;
    //期2
    private Integer period2;
    /**
     * Action hours for period 2, the only period-2 figure that sum limits by a cap.
     */
    private Double period2ActionHour;
    /**
     * A second period-2 action figure, set and read on its own; sum leaves it unchanged when
     * adding a child.
     */
    private Double period2ActionHour2;
    private Double period2TheoryHour;
    private Double period1AnalogHour;
    private Double period2AnalogHour;
    private Double period2AssessHour;
    /**
     * Action hours for period 3, limited in sum by period3ActionHourCap in the same way as period
     * 2.
     */
    private Double period3ActionHour;
    private Double period1AssessHour;
    /**
     * A second period-3 action figure; like period2ActionHour2, sum does not add it.
     */
    private Double period3ActionHour2;
    private Double period3TheoryHour;
    private Double period3AnalogHour;

    private Double period3AssessHour;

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

    public Double getPeriod1TheoryHour() {
        return period1TheoryHour;
    }

    public void setPeriod1TheoryHour(Double period1TheoryHour) {
        this.period1TheoryHour = period1TheoryHour;
    }

    public Double getPeriod1ActionHour() {
        return period1ActionHour;
    }

    public void setPeriod1ActionHour(Double period1ActionHour) {
        this.period1ActionHour = period1ActionHour;
    }


    public Double getPeriod1AnalogHour() {
        return period1AnalogHour;
    }

    public void setPeriod1AnalogHour(Double period1AnalogHour) {
        this.period1AnalogHour = period1AnalogHour;
    }

    public Double getPeriod1AssessHour() {
        return period1AssessHour;
    }

    public void setPeriod1AssessHour(Double period1AssessHour) {
        this.period1AssessHour = period1AssessHour;
    }

    public Double getPeriod2TheoryHour() {
        return period2TheoryHour;
    }

    public void setPeriod2TheoryHour(Double period2TheoryHour) {
        this.period2TheoryHour = period2TheoryHour;
    }

    public Double getPeriod2ActionHour() {
        return period2ActionHour;
    }

    public void setPeriod2ActionHour(Double period2ActionHour) {
        this.period2ActionHour = period2ActionHour;
    }

    public Double getPeriod2AnalogHour() {
        return period2AnalogHour;
    }

    public void setPeriod2AnalogHour(Double period2AnalogHour) {
        this.period2AnalogHour = period2AnalogHour;
    }

    public Double getPeriod2AssessHour() {
        return period2AssessHour;
    }

    public void setPeriod2AssessHour(Double period2AssessHour) {
        this.period2AssessHour = period2AssessHour;
    }

    public Double getPeriod3TheoryHour() {
        return period3TheoryHour;
    }

    public void setPeriod3TheoryHour(Double period3TheoryHour) {
        this.period3TheoryHour = period3TheoryHour;
    }

    public Double getPeriod3ActionHour() {
        return period3ActionHour;
    }

    public void setPeriod3ActionHour(Double period3ActionHour) {
        this.period3ActionHour = period3ActionHour;
    }

    public Double getPeriod3AnalogHour() {
        return period3AnalogHour;
    }

    public void setPeriod3AnalogHour(Double period3AnalogHour) {
        this.period3AnalogHour = period3AnalogHour;
    }

    public Double getPeriod3AssessHour() {
        return period3AssessHour;
    }

    public void setPeriod3AssessHour(Double period3AssessHour) {
        this.period3AssessHour = period3AssessHour;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * Creates the list lazily so callers can append children to the returned list without a null
     * check. Later calls return that same list until setSubReport replaces it, and after
     * setSubReport(null) the next call starts a fresh empty list.
     */
    public List<CoachStudentTrainHourReport> getSubReport() {
        if (subReport == null) {
            subReport = new ArrayList<>();
        }
        return subReport;
    }

    public void setSubReport(List<CoachStudentTrainHourReport> subReport) {
        this.subReport = subReport;
    }

    public Integer getPeriod2() {
        return period2;
    }

    public void setPeriod2(Integer period2) {
        this.period2 = period2;
    }

    public Double getPeriod2ActionHour2() {
        return period2ActionHour2;
    }

    public void setPeriod2ActionHour2(Double period2ActionHour2) {
        this.period2ActionHour2 = period2ActionHour2;
    }

    public Double getPeriod3ActionHour2() {
        return period3ActionHour2;
    }

    public void setPeriod3ActionHour2(Double period3ActionHour2) {
        this.period3ActionHour2 = period3ActionHour2;
    }

    //累加子报表课时；实操课时上限大于0且超出时，只累加上限值
    public void sum(CoachStudentTrainHourReport subReport, double period2ActionHourCap, double period3ActionHourCap) {
        // Each field read here must be non-null on both rows. If one is null, its += throws
        // NullPointerException, and the fields already added stay changed, leaving this row partly
        // updated.
        this.period1TheoryHour += subReport.getPeriod1TheoryHour();
        this.period1ActionHour += subReport.getPeriod1ActionHour();
        this.period1AnalogHour += subReport.getPeriod1AnalogHour();
        this.period1AssessHour += subReport.getPeriod1AssessHour();

        // Theory, analog and assess hours, and period-1 action hours, are always added in full;
        // only period-2 and period-3 action hours pass through a cap.
        this.period2TheoryHour += subReport.getPeriod2TheoryHour();
        // A cap of zero or less means no cap. With period2ActionHourCap = 10, a child with 12 action
        // hours adds 10, while children with 8 or exactly 10 hours add their own value.
        if (period2ActionHourCap > 0
            && subReport.getPeriod2ActionHour() > period2ActionHourCap) {
            // The cap itself is added, not the child's value, so one child never adds more than
            // the cap to the parent, while the child row keeps its full figure.
            this.period2ActionHour += period2ActionHourCap;
        } else {
            this.period2ActionHour += subReport.getPeriod2ActionHour();
        }
        this.period2AnalogHour += subReport.getPeriod2AnalogHour();
        this.period2AssessHour += subReport.getPeriod2AssessHour();

        this.period3TheoryHour += subReport.getPeriod3TheoryHour();
        // This uses the same rule as period 2, with period3ActionHourCap as the cap. For example, with
        // period3ActionHourCap = 6, a child with 9 hours adds 6 and a child with 4 hours adds 4.
        if (period3ActionHourCap > 0
            && subReport.getPeriod3ActionHour() > period3ActionHourCap) {
            this.period3ActionHour += period3ActionHourCap;
        } else {
            this.period3ActionHour += subReport.getPeriod3ActionHour();
        }
        this.period3AnalogHour += subReport.getPeriod3AnalogHour();
        this.period3AssessHour += subReport.getPeriod3AssessHour();
    }
}
