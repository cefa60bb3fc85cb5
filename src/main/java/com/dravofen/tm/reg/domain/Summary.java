/*
 * Holds one record's study, exam, training-hour, fee and quit-school data as a flat bean on top of
 * Identity, with wrapped numbers and plain-string times. Integer codes in state, examState,
 * oweFeeLevel and quitPreState are stored raw. They are turned into StudyProgress, ExamProgress
 * and OweFeeLevel values only when the matching derived getter is called. setNewState is the one
 * setter with logic: it reads the current progress through getStudyProgress, keeps it in oldState,
 * raises stateChange when the value differs and writes the new code back into state.
 * readExcludePropertys joins the superclass exclusion list with the static excludeFields names.
 */
package com.dravofen.tm.reg.domain;

import com.dravofen.base.domain.Dictionary;
import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.ExamProgress;
import com.dravofen.tm.base.OweFeeLevel;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.hr.domain.Human;

import java.util.List;

/**
 * No constructor is declared, so every wrapper and object field starts as null and the primitive
 * stateChange starts as false. Besides plain accessors, only getStudyProgress, getExamProgress,
 * getArrearLevel, getQuitPreStudyProgress, setNewState and readExcludePropertys contain logic.
 */
public class Summary extends Identity {

    /**
     * Names that readExcludePropertys appends, one by one and in this order, to the superclass
     * list. The array is static, so every instance shares it. Entries go in exactly as written, so
     * a name listed twice, as newState is, appears twice in the returned list. Every field whose
     * name ends in 2 is here by its exact name. So are the transient oldState, newState and
     * stateChange, along with coachIds, isGroup, stateFrom, stateTo, examStateFrom and
     * examStateTo.
     */
    private static String[] excludeFields = {
            "coachIds", "isGroup", "stateFrom", "stateTo", "examStateFrom", "examStateTo",
            "subject1ExamReserveTime2", "subject1ExamPassTime2", "subject2ExamReserveTime2", "subject2ExmPassTime2",
            "subject21ExamReserveTime2", "subject21ExamPassTime2", "subject22ExamPassTime2",
            "subject22ExamReserveTime2", "subject3ExamReserveTime2", "subject3ExamPassTme2",
            "subject4ExamReserveTime2", "subject4ExamPassTime2", "latelyExamTime2",
            "totalClassHour2", "classArrangeTime2", "subject1PreExamScore2", "subject1PreExamTime2",
            "subect1PreExamScoreTwo2", "subject1PreExamTimeTwo2", "subject2PreExamScore2",
            "subject3PreExamScore2", "subject4PreExamScore2", "trainCycle2", "examDeadline2",
            "quitSchoolTie2", "receivableMoney2", "receivableTrainFee2", "receivedTrainFee2",
            "graduationTime2", "periodActionHour2", "stateChange", "period2ActionHour2",
            "period3ActionHour2", "totalActionHour2", "newState","subject1PreExamScoreTwo2", "oldState", "newState",
            "quitSchoolTime2","subject3ExamPassTime2","subject2ExamPassTime2"};
    /**
     * The coach as a full Human object, separate from classArrangeCoach and the per-subject coach
     * Strings. Only getCoach and setCoach touch it, nothing keeps it in step with those Strings,
     * and it is not in excludeFields.
     */
    private Human coach; // 教练



    /**
     * Last non-null progress passed to setNewState. Java serialization skips it because it is
     * transient, and it is also in excludeFields. Nothing clears it, so it keeps that value until
     * setNewState runs again with another non-null argument.
     */
    private transient StudyProgress newState;

    /**
     * Progress read through getStudyProgress just before setNewState overwrote state. It is
     * StudyProgress.NONE rather than null when state was null at that moment. setOldState can
     * overwrite it directly without touching state.
     */
    private transient StudyProgress oldState;

    /**
     * Raised to true by setNewState when the old and new progress differ. Only setStateChange sets
     * it back to false, so once raised it stays true across later setNewState calls that change
     * nothing.
     */
    private transient boolean stateChange;

    /**
     * Raw study-progress code. getStudyProgress maps it to a StudyProgress, with null mapped to
     * StudyProgress.NONE, and setNewState writes the code of its argument here.
     */
    private Integer state; // 学习状态

    /**
     * Raw exam-progress code read by getExamProgress, where null gives ExamProgress.NONE. Unlike
     * state, no method here records changes to it.
     */
    private Integer examState; // 考试状态

    private Integer examTime; // 考试次数

    /**
     * Dates and times in this class are plain Strings stored unparsed. Their format rests with
     * whoever sets them, and no accessor checks, parses or orders them.
     */
    private String classArrangeTime; // 排课时间

    private String classArrangeNumber; // 排课编号

    private String classArrangeCoach; // 教练

    private String firstExamTime; // 首次考试时间

    private YesNoType weiPei; // 是否未配

    private YesNoType examIsArrange; // 考试是否预约

    private String cardNumber; // 卡号

    /**
     * The four period statuses each have their own accessor pair. Nothing here links them to each
     * other or to the period hour fields.
     */
    private TrainPeriodStatus period1IsFull; // 课程一是否满
    private TrainPeriodStatus period2IsFull; // 课程二是否满
    private TrainPeriodStatus period3IsFull; // 课程三是否满
    private TrainPeriodStatus period4IsFull; // 课程四是否满

    /**
     * Make-up counts are kept separately for subject 1, the site and road parts of subject 2 (21
     * and 22), subject 2 as a whole, and subjects 3 and 4. No method in this class derives one
     * count from another.
     */
    private Integer subject1MakeUpNumber; // 科目一补考次数

    private Integer subject21MakeUpNumber; // 科目2场地补考次数

    private Integer subject22MakeUpNumber; // 科目2道路补考次数

    private Integer subject2MakeUpNumber; // 科目二补考次数

    private Integer subject3MakeUpNumber; // 科目三补考次数

    private Integer subject4MakeUpNumber; // 科目四补考次数

    private String groupTime; // 分班时间

    private String grantCardTime; // 发卡时间

    private String latelyExamTime; // 最近一次考试时间

    /**
     * Twin of latelyExamTime with the same comment text but its own accessors. This one is listed
     * in excludeFields and latelyExamTime is not.
     */
    private String latelyExamTime2; // 最近一次考试时间

    private Double subject1PreExamScore; // 科目一模拟考试成绩

    private String subject1PreExamTime; // 科目一模拟考试时间

    /**
     * Second subject-1 mock exam slot. subject1PreExamTimeTwo, subject1PreExamScoreTwo and
     * subject1PreExamPassTwo mirror the first set and are written only through their own setters.
     */
    private String subject1PreExamTimeTwo; // 科目一模拟考试时间

    /**
     * Mock-exam pass flags are stored as given. No method compares a score with a pass mark, so a
     * flag and its score can disagree unless the caller sets both.
     */
    private YesNoType subject1PreExamPass; // 科目一模拟考试是否通过

    private Double subject1PreExamScoreTwo; // 科目一模拟考试成绩

    private YesNoType subject1PreExamPassTwo; // 科目一模拟考试是否通过

    private String subject1ExamReserveTime; // 科目一考试预约日期

    private String subject1ExamPassTime; // 科目一通过时间

    private String subject1Coach; // 科目一教练

    private String subject1TMAuditTime; // 科目一教管审核时间

    private Double subject2PreExamScore;// 科目2模拟考试成绩

    private String subject2PreExamTime; // 科目二模拟考试时间

    private YesNoType subject2PreExamPass; // 科目二模拟考试是否通过

    private String subject2ExamReserveTime; // 科目二考试预约日期

    private String subject2ExamPassTime; // 科目二通过时间

    private String subject2Coach; // 科目二教练

    private String subject2TMAuditTime; // 科目二教管审核时间

    private Double subject3PreExamScore;// 科目3模拟考试成绩

    private String subject3PreExamTime; // 科目三模拟考试时间

    private YesNoType subject3PreExamPass; // 科目三模拟考试是否通过

    private String subject3ExamReserveTime; // 科目三考试预约日期

    private String subject3ExamPassTime; // 科目三通过时间

    private String subject3Coach; // 科目三教练

    private String subject3TMAuditTime; // 科目三教管审核时间

    private Double subject4PreExamScore;// 科目4模拟考试成绩

    private String subject4PreExamTime; // 科目4模拟考试时间

    private YesNoType subject4PreExamPass; // 科目4模拟考试是否通过

    private String subject4ExamReserveTime; // 科目4考试预约日期

    private String subject4ExamPassTime; // 科目4通过时间

    private String subject4Coach; // 科目4教练

    /**
     * Subject 2 is also tracked in two parts, 21 for the site test and 22 for the road test. Each
     * part has its own reserve time, pass time and coach alongside the subject2 fields, and none
     * of these is derived from another here.
     */
    private String subject21ExamReserveTime;// 科目2场地预约日期

    private String subject21ExamPassTime; // 科目2场地通过时间

    private String subject21Coach; // 科目21教练

    private String subject22ExamReserveTime;// 科目2道路预约日期

    private String subject22ExamPassTime; // 科目2道路通过时间

    private String subject22Coach; // 科目22教练

    /**
     * Fields ending in 2 mirror an earlier field with the same base name and type, and all of them
     * are in excludeFields. No method here copies values between a field and its 2 twin, so each
     * must be set on its own.
     */
    private String subject1ExamReserveTime2; // 科目一考试预约日期

    private String subject1ExamPassTime2; // 科目一通过时间

    private String subject2ExamReserveTime2; // 科目二考试预约日期

    private String subject2ExamPassTime2; // 科目二通过时间

    private String subject21ExamReserveTime2; // 科目2场地预约日期

    private String subject21ExamPassTime2; // 科目2场地通过时间

    private String subject22ExamReserveTime2; // 科目2道路预约日期

    private String subject22ExamPassTime2; // 科目2道路通过时间

    private String subject3ExamReserveTime2; // 科目三考试预约日期

    private String subject3ExamPassTime2; // 科目三通过时间

    private String subject4ExamReserveTime2; // 科目4考试预约日期

    private String subject4ExamPassTime2; // 科目4通过时间

    /**
     * The DM and TM flag and number pairs are independent. Setting syncDM does not fill dmNumber,
     * and setting syncTM does not fill tmNumber.
     */
    private YesNoType syncDM; // 是否同步到DM

    private String dmNumber; // DM编号

    private YesNoType syncTM; // 是否同步到TM

    /**
     * Its own flag, not derived from oweFeeLevel or oweFeeMoney. The three fee fields can
     * therefore disagree unless the caller keeps them in step.
     */
    private YesNoType isOweFee; // 是否欠费

    /**
     * Raw fee-level code. getArrearLevel treats null as 0 and writes that 0 back into this field.
     */
    private Integer oweFeeLevel; // 欠费等级

    private Double oweFeeMoney; // 欠款金额

    /**
     * Money amounts are Double wrappers, so null means unset and unboxing one for arithmetic
     * throws NullPointerException. Nothing here sums receivable against received amounts.
     */
    private Double receivableMoney; // 应收金额

    private Double receivedTrainFee; // 已收培训金

    private Double receivableTrainFee; // 应收培训金

    private String tmNumber; // TM编号

    private String trainCar; // 培训车辆

    /**
     * Stored directly as a TrainProgress object, unlike study and exam progress, which are kept as
     * Integer codes and mapped on read.
     */
    private TrainProgress trainProgress; // 训练进程

    private Dictionary trainItem; // 培训内容

    /**
     * Hours are Double wrappers kept per period. totalClassHour and totalActionHour are stored
     * values, not sums computed from the period hours.
     */
    private Double periodTheoryHour; // 课程一进度小时

    private Double periodAnalogHour; // 课程二进度小时

    private Double totalClassHour; // 总课时

    private String classArrangeTime2; // 排课时间

    private Double subject1PreExamScore2; // 科目一模拟考试成绩

    private String subject1PreExamTime2; // 科目一模拟考试时间

    private String subject1PreExamTimeTwo2; // 科目一模拟考试时间

    private Double subject1PreExamScoreTwo2; // 科目一模拟考试成绩

    private Double subject2PreExamScore2;// 科目2模拟考试成绩

    private Double subject3PreExamScore2;// 科目3模拟考试成绩

    private Double subject4PreExamScore2;// 科目4模拟考试成绩

    private Integer trainCycle2; // 培训周期

    private String examDeadline2; // 考试期限

    private String quitSchoolTime2; // 退学时间

    private Double receivedTrainFee2; // 已收培训金

    private Double receivableMoney2; // 应收金额

    private Double receivableTrainFee2; // 应收培训金

    private String graduationTime2; // 毕业时间

    /**
     * periodActionHour and period2ActionHour carry the same comment text but are separate fields
     * with separate accessors.
     */
    private Double periodActionHour; // 课程二进度小时

    private Double period2ActionHour; // 课程二进度小时

    private Double period3ActionHour; // 课程三进度小时

    private Double periodActionHour2; // 课程二进度小时

    private Double period2ActionHour2; // 课程二进度小时

    private Double period3ActionHour2; // 课程三进度小时

    private Double totalClassHour2; // 总课时

    private Double totalActionHour; // 总课时（实操）

    private Double totalActionHour2; // 总课时（实操）

    private Double totalMileage; // 行驶里程

    private Integer truancyCount; // 旷课次数

    private Integer trainCycle; // 培训周期

    private String firstTrainTime; // 首次登录日期

    private String lastTrainTime; // 最近登录日期

    /**
     * Stored as given. It is not worked out by comparing roadRunFinishTimes with roadRunTimes.
     */
    private YesNoType roadRunIsFull; // 道路运输是否满

    private Integer roadRunTimes; // 道路运输要求次数

    private Integer roadRunFinishTimes; // 道路运输完成次数

    private String graduationTime; // 毕业时间

    private String ticketNumber; // 准考证号

    private String examRemark; // 考试备注

    private String examDeadline; // 考试期限

    private String quitSchoolTime; // 退学时间

    /**
     * Raw progress code from before quitting. getQuitPreStudyProgress maps it and returns null,
     * not NONE, when it is null.
     */
    private Integer quitPreState; // 退学之前状态

    /**
     * Held as a Dictionary object like trainItem, not as a code mapped on read.
     */
    private Dictionary quitSchoolKind; // 退学类型

    private String drivingLicense; // 驾驶证号码

    private String issueDate; // 发照日期

    private String alertCode; //变更代号
    /**
     * An Integer flag rather than YesNoType like the other flags. It is in excludeFields and only
     * its own accessors use it.
     */
    private Integer isGroup;

    /**
     * stateFrom, stateTo, examStateFrom and examStateTo hold codes with plain accessors only. None
     * of them feeds getStudyProgress or getExamProgress, and all four are in excludeFields.
     */
    private Integer stateFrom;
    private Integer stateTo;

    private Integer examStateFrom;
    private Integer examStateTo;
    /**
     * Held by reference. setCoachIds stores the caller's array itself and getCoachIds returns that
     * same array, so a change made through either side shows in both.
     */
    private String[] coachIds;


    /**
     * Maps state to a StudyProgress, returning StudyProgress.NONE when state is null, and passes a
     * non-null code unchanged to StudyProgress.getProgress. setNewState calls this to capture
     * oldState before it overwrites state.
     */
    public StudyProgress getStudyProgress() {
        // 学习类型
        return state == null ? StudyProgress.NONE : StudyProgress.getProgress(state);
    }

    public Integer getState() {
        return state;
    }

    /**
     * Writes the code without touching newState, oldState or stateChange. Only setNewState records
     * a change, so code that relies on stateChange must go through setNewState instead.
     */
    public void setState(Integer state) {
        this.state = state;
    }

    /**
     * Follows the same null rule as getStudyProgress. A null examState gives ExamProgress.NONE,
     * and any other code goes to ExamProgress.getProgress.
     */
    public ExamProgress getExamProgress() {
        // 考试进程
        return examState == null ? ExamProgress.NONE : ExamProgress.getProgress(examState);
    }

    public Integer getExamState() {
        return examState;
    }

    public void setExamState(Integer examState) {
        this.examState = examState;
    }

    public Integer getExamTime() {
        return examTime;
    }

    public void setExamTime(Integer examTime) {
        this.examTime = examTime;
    }

    public YesNoType getWeiPei() {
        return weiPei;
    }

    public void setWeiPei(YesNoType weiPei) {
        this.weiPei = weiPei;
    }

    public YesNoType getExamIsArrange() {
        return examIsArrange;
    }

    public void setExamIsArrange(YesNoType examIsArrange) {
        this.examIsArrange = examIsArrange;
    }

    /**
     * Declared among the accessors rather than with the other fields. It is an ordinary YesNoType
     * flag and is not in excludeFields.
     */
    private YesNoType infoIsFull; // 档案是否满

    public YesNoType getInfoIsFull() {
        return infoIsFull;
    }

    public void setInfoIsFull(YesNoType infoIsFull) {
        this.infoIsFull = infoIsFull;
    }

    public Double getSubject1PreExamScore() {
        return subject1PreExamScore;
    }

    public void setSubject1PreExamScore(Double subject1PreExamScore) {
        this.subject1PreExamScore = subject1PreExamScore;
    }

    public String getSubject1PreExamTime() {
        return subject1PreExamTime;
    }

    public void setSubject1PreExamTime(String subject1PreExamTime) {
        this.subject1PreExamTime = subject1PreExamTime;
    }

    public YesNoType getSubject1PreExamPass() {
        return subject1PreExamPass;
    }

    public void setSubject1PreExamPass(YesNoType subject1PreExamPass) {
        this.subject1PreExamPass = subject1PreExamPass;
    }

    public Double getSubject1PreExamScoreTwo() {
        return subject1PreExamScoreTwo;
    }

    public void setSubject1PreExamScoreTwo(Double subject1PreExamScoreTwo) {
        this.subject1PreExamScoreTwo = subject1PreExamScoreTwo;
    }

    public String getSubject1PreExamTimeTwo() {
        return subject1PreExamTimeTwo;
    }

    public void setSubject1PreExamTimeTwo(String subject1PreExamTimeTwo) {
        this.subject1PreExamTimeTwo = subject1PreExamTimeTwo;
    }

    public YesNoType getSubject1PreExamPassTwo() {
        return subject1PreExamPassTwo;
    }

    public void setSubject1PreExamPassTwo(YesNoType subject1PreExamPassTwo) {
        this.subject1PreExamPassTwo = subject1PreExamPassTwo;
    }

    public Double getSubject2PreExamScore() {
        return subject2PreExamScore;
    }

    public void setSubject2PreExamScore(Double subject2PreExamScore) {
        this.subject2PreExamScore = subject2PreExamScore;
    }

    public String getSubject2PreExamTime() {
        return subject2PreExamTime;
    }

    public void setSubject2PreExamTime(String subject2PreExamTime) {
        this.subject2PreExamTime = subject2PreExamTime;
    }

    public YesNoType getSubject2PreExamPass() {
        return subject2PreExamPass;
    }

    public void setSubject2PreExamPass(YesNoType subject2PreExamPass) {
        this.subject2PreExamPass = subject2PreExamPass;
    }

    public Double getSubject3PreExamScore() {
        return subject3PreExamScore;
    }

    public void setSubject3PreExamScore(Double subject3PreExamScore) {
        this.subject3PreExamScore = subject3PreExamScore;
    }

    public String getSubject3PreExamTime() {
        return subject3PreExamTime;
    }

    public void setSubject3PreExamTime(String subject3PreExamTime) {
        this.subject3PreExamTime = subject3PreExamTime;
    }

    public YesNoType getSubject3PreExamPass() {
        return subject3PreExamPass;
    }

    public void setSubject3PreExamPass(YesNoType subject3PreExamPass) {
        this.subject3PreExamPass = subject3PreExamPass;
    }

    public Double getSubject4PreExamScore() {
        return subject4PreExamScore;
    }

    public void setSubject4PreExamScore(Double subject4PreExamScore) {
        this.subject4PreExamScore = subject4PreExamScore;
    }

    public String getSubject4PreExamTime() {
        return subject4PreExamTime;
    }

    public void setSubject4PreExamTime(String subject4PreExamTime) {
        this.subject4PreExamTime = subject4PreExamTime;
    }

    public YesNoType getSubject4PreExamPass() {
        return subject4PreExamPass;
    }

    public void setSubject4PreExamPass(YesNoType subject4PreExamPass) {
        this.subject4PreExamPass = subject4PreExamPass;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getGrantCardTime() {
        return grantCardTime;
    }

    public void setGrantCardTime(String grantCardTime) {
        this.grantCardTime = grantCardTime;
    }

    public String getClassArrangeTime() {
        return classArrangeTime;
    }

    public void setClassArrangeTime(String classArrangeTime) {
        this.classArrangeTime = classArrangeTime;
    }

    public String getClassArrangeNumber() {
        return classArrangeNumber;
    }

    public void setClassArrangeNumber(String classArrangeNumber) {
        this.classArrangeNumber = classArrangeNumber;
    }

    public String getClassArrangeCoach() {
        return classArrangeCoach;
    }

    public void setClassArrangeCoach(String classArrangeCoach) {
        this.classArrangeCoach = classArrangeCoach;
    }

    public String getFirstExamTime() {
        return firstExamTime;
    }

    public void setFirstExamTime(String firstExamTime) {
        this.firstExamTime = firstExamTime;
    }

    public Integer getSubject1MakeUpNumber() {
        return subject1MakeUpNumber;
    }

    public void setSubject1MakeUpNumber(Integer subject1MakeUpNumber) {
        this.subject1MakeUpNumber = subject1MakeUpNumber;
    }

    public String getSubject1ExamReserveTime() {
        return subject1ExamReserveTime;
    }

    public void setSubject1ExamReserveTime(String subject1ExamReserveTime) {
        this.subject1ExamReserveTime = subject1ExamReserveTime;
    }

    public String getSubject1ExamPassTime() {
        return subject1ExamPassTime;
    }

    public void setSubject1ExamPassTime(String subject1ExamPassTime) {
        this.subject1ExamPassTime = subject1ExamPassTime;
    }

    public String getSubject1Coach() {
        return subject1Coach;
    }

    public void setSubject1Coach(String subject1Coach) {
        this.subject1Coach = subject1Coach;
    }

    public Integer getSubject2MakeUpNumber() {
        return subject2MakeUpNumber;
    }

    public void setSubject2MakeUpNumber(Integer subject2MakeUpNumber) {
        this.subject2MakeUpNumber = subject2MakeUpNumber;
    }

    public String getSubject2ExamReserveTime() {
        return subject2ExamReserveTime;
    }

    public void setSubject2ExamReserveTime(String subject2ExamReserveTime) {
        this.subject2ExamReserveTime = subject2ExamReserveTime;
    }

    public String getSubject2ExamPassTime() {
        return subject2ExamPassTime;
    }

    public void setSubject2ExamPassTime(String subject2ExamPassTime) {
        this.subject2ExamPassTime = subject2ExamPassTime;
    }

    public String getSubject2Coach() {
        return subject2Coach;
    }

    public void setSubject2Coach(String subject2Coach) {
        this.subject2Coach = subject2Coach;
    }

    public Integer getSubject21MakeUpNumber() {
        return subject21MakeUpNumber;
    }

    public void setSubject21MakeUpNumber(Integer subject21MakeUpNumber) {
        this.subject21MakeUpNumber = subject21MakeUpNumber;
    }

    public String getSubject21ExamReserveTime() {
        return subject21ExamReserveTime;
    }

    public void setSubject21ExamReserveTime(String subject21ExamReserveTime) {
        this.subject21ExamReserveTime = subject21ExamReserveTime;
    }

    public String getSubject21ExamPassTime() {
        return subject21ExamPassTime;
    }

    public void setSubject21ExamPassTime(String subject21ExamPassTime) {
        this.subject21ExamPassTime = subject21ExamPassTime;
    }

    public String getSubject21Coach() {
        return subject21Coach;
    }

    public void setSubject21Coach(String subject21Coach) {
        this.subject21Coach = subject21Coach;
    }

    public Integer getSubject22MakeUpNumber() {
        return subject22MakeUpNumber;
    }

    public void setSubject22MakeUpNumber(Integer subject22MakeUpNumber) {
        this.subject22MakeUpNumber = subject22MakeUpNumber;
    }

    public String getSubject22ExamReserveTime() {
        return subject22ExamReserveTime;
    }

    public void setSubject22ExamReserveTime(String subject22ExamReserveTime) {
        this.subject22ExamReserveTime = subject22ExamReserveTime;
    }

    public String getSubject22ExamPassTime() {
        return subject22ExamPassTime;
    }

    public void setSubject22ExamPassTime(String subject22ExamPassTime) {
        this.subject22ExamPassTime = subject22ExamPassTime;
    }

    public String getSubject22Coach() {
        return subject22Coach;
    }

    public void setSubject22Coach(String subject22Coach) {
        this.subject22Coach = subject22Coach;
    }

    public Integer getSubject3MakeUpNumber() {
        return subject3MakeUpNumber;
    }

    public void setSubject3MakeUpNumber(Integer subject3MakeUpNumber) {
        this.subject3MakeUpNumber = subject3MakeUpNumber;
    }

    public String getSubject3ExamReserveTime() {
        return subject3ExamReserveTime;
    }

    public void setSubject3ExamReserveTime(String subject3ExamReserveTime) {
        this.subject3ExamReserveTime = subject3ExamReserveTime;
    }

    public String getSubject3ExamPassTime() {
        return subject3ExamPassTime;
    }

    public void setSubject3ExamPassTime(String subject3ExamPassTime) {
        this.subject3ExamPassTime = subject3ExamPassTime;
    }

    public String getSubject3Coach() {
        return subject3Coach;
    }

    public void setSubject3Coach(String subject3Coach) {
        this.subject3Coach = subject3Coach;
    }

    public Integer getSubject4MakeUpNumber() {
        return subject4MakeUpNumber;
    }

    public void setSubject4MakeUpNumber(Integer subject4MakeUpNumber) {
        this.subject4MakeUpNumber = subject4MakeUpNumber;
    }

    public String getSubject4ExamReserveTime() {
        return subject4ExamReserveTime;
    }

    public void setSubject4ExamReserveTime(String subject4ExamReserveTime) {
        this.subject4ExamReserveTime = subject4ExamReserveTime;
    }

    public String getSubject4ExamPassTime() {
        return subject4ExamPassTime;
    }

    public void setSubject4ExamPassTime(String subject4ExamPassTime) {
        this.subject4ExamPassTime = subject4ExamPassTime;
    }

    public String getSubject4Coach() {
        return subject4Coach;
    }

    public void setSubject4Coach(String subject4Coach) {
        this.subject4Coach = subject4Coach;
    }

    public String getLatelyExamTime() {
        return latelyExamTime;
    }

    public void setLatelyExamTime(String latelyExamTime) {
        this.latelyExamTime = latelyExamTime;
    }

    public TrainPeriodStatus getPeriod1IsFull() {
        return period1IsFull;
    }

    public void setPeriod1IsFull(TrainPeriodStatus period1IsFull) {
        this.period1IsFull = period1IsFull;
    }

    public Double getPeriod2ActionHour() {
        return period2ActionHour;
    }

    public void setPeriod2ActionHour(Double period2ActionHour) {
        this.period2ActionHour = period2ActionHour;
    }

    public TrainPeriodStatus getPeriod2IsFull() {
        return period2IsFull;
    }

    public void setPeriod2IsFull(TrainPeriodStatus period2IsFull) {
        this.period2IsFull = period2IsFull;
    }

    public Double getPeriod3ActionHour() {
        return period3ActionHour;
    }

    public void setPeriod3ActionHour(Double period3ActionHour) {
        this.period3ActionHour = period3ActionHour;
    }

    public TrainPeriodStatus getPeriod3IsFull() {
        return period3IsFull;
    }

    public void setPeriod3IsFull(TrainPeriodStatus period3IsFull) {
        this.period3IsFull = period3IsFull;
    }

    public String getSubject1TMAuditTime() {
        return subject1TMAuditTime;
    }

    public void setSubject1TMAuditTime(String subject1TMAuditTime) {
        this.subject1TMAuditTime = subject1TMAuditTime;
    }

    public String getSubject2TMAuditTime() {
        return subject2TMAuditTime;
    }

    public void setSubject2TMAuditTime(String subject2TMAuditTime) {
        this.subject2TMAuditTime = subject2TMAuditTime;
    }

    public String getSubject3TMAuditTime() {
        return subject3TMAuditTime;
    }

    public void setSubject3TMAuditTime(String subject3TMAuditTime) {
        this.subject3TMAuditTime = subject3TMAuditTime;
    }

    public YesNoType getSyncDM() {
        return syncDM;
    }

    public void setSyncDM(YesNoType syncDM) {
        this.syncDM = syncDM;
    }

    public String getDmNumber() {
        return dmNumber;
    }

    public void setDmNumber(String dmNumber) {
        this.dmNumber = dmNumber;
    }

    public YesNoType getSyncTM() {
        return syncTM;
    }

    public void setSyncTM(YesNoType syncTM) {
        this.syncTM = syncTM;
    }

    public String getTmNumber() {
        return tmNumber;
    }

    public void setTmNumber(String tmNumber) {
        this.tmNumber = tmNumber;
    }

    public YesNoType getIsOweFee() {
        return isOweFee;
    }

    public void setIsOweFee(YesNoType isOweFee) {
        this.isOweFee = isOweFee;
    }

    /**
     * Returns the fee level as an OweFeeLevel, and this getter has a side effect: a null
     * oweFeeLevel is first replaced by 0 in the field itself. Example: with oweFeeLevel null, this
     * returns OweFeeLevel.getOweFeeLevel(0), and getOweFeeLevel then gives 0 instead of null.
     */
    public OweFeeLevel getArrearLevel() {
        // 欠费的级别
        if (oweFeeLevel == null) {
            // Assigns the field, not a local, which is why the null does not come back on a later
            // read.
            oweFeeLevel = 0;
        }
        return OweFeeLevel.getOweFeeLevel(oweFeeLevel);
    }

    /**
     * For the same unset level, this may return null before getArrearLevel runs and 0 afterwards.
     */
    public Integer getOweFeeLevel() {
        return oweFeeLevel;
    }

    /**
     * Accepts null, and the next getArrearLevel call turns that null into 0.
     */
    public void setOweFeeLevel(Integer oweFeeLevel) {
        this.oweFeeLevel = oweFeeLevel;
    }

    public Double getOweFeeMoney() {
        return oweFeeMoney;
    }

    public void setOweFeeMoney(Double oweFeeMoney) {
        this.oweFeeMoney = oweFeeMoney;
    }

    public Double getReceivableMoney() {
        return receivableMoney;
    }

    public void setReceivableMoney(Double receivableMoney) {
        this.receivableMoney = receivableMoney;
    }

    public Double getReceivableTrainFee() {
        return receivableTrainFee;
    }

    public void setReceivableTrainFee(Double receivableTrainFee) {
        this.receivableTrainFee = receivableTrainFee;
    }

    public Double getReceivedTrainFee() {
        return receivedTrainFee;
    }

    public void setReceivedTrainFee(Double receivedTrainFee) {
        this.receivedTrainFee = receivedTrainFee;
    }

    public String getGroupTime() {
        return groupTime;
    }

    public void setGroupTime(String groupTime) {
        this.groupTime = groupTime;
    }

    public Human getCoach() {
        return coach;
    }

    public void setCoach(Human coach) {
        this.coach = coach;
    }

    public String getTrainCar() {
        return trainCar;
    }

    public void setTrainCar(String trainCar) {
        this.trainCar = trainCar;
    }

    public TrainProgress getTrainProgress() {
        return trainProgress;
    }

    public void setTrainProgress(TrainProgress trainProgress) {
        this.trainProgress = trainProgress;
    }

    public Dictionary getTrainItem() {
        return trainItem;
    }

    public void setTrainItem(Dictionary trainItem) {
        this.trainItem = trainItem;
    }

    public Double getPeriodTheoryHour() {
        return periodTheoryHour;
    }

    public void setPeriodTheoryHour(Double periodTheoryHour) {
        this.periodTheoryHour = periodTheoryHour;
    }

    public Double getPeriodActionHour() {
        return periodActionHour;
    }

    public void setPeriodActionHour(Double periodActionHour) {
        this.periodActionHour = periodActionHour;
    }

    public Double getPeriodAnalogHour() {
        return periodAnalogHour;
    }

    public void setPeriodAnalogHour(Double periodAnalogHour) {
        this.periodAnalogHour = periodAnalogHour;
    }

    /**
     * Declared among the accessors. It is not in excludeFields, and nothing links it to
     * period4IsFull.
     */
    private Double periodAssessHour; //课程四考核

    public Double getPeriodAssessHour() {
        return periodAssessHour;
    }

    public void setPeriodAssessHour(Double periodAssessHour) {
        this.periodAssessHour = periodAssessHour;
    }

    public Double getTotalActionHour() {
        return totalActionHour;
    }

    public void setTotalActionHour(Double totalActionHour) {
        this.totalActionHour = totalActionHour;
    }

    public Double getTotalClassHour() {
        return totalClassHour;
    }

    public void setTotalClassHour(Double totalClassHour) {
        this.totalClassHour = totalClassHour;
    }

    public Double getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(Double totalMileage) {
        this.totalMileage = totalMileage;
    }

    public Integer getTruancyCount() {
        return truancyCount;
    }

    public void setTruancyCount(Integer truancyCount) {
        this.truancyCount = truancyCount;
    }

    public Integer getTrainCycle() {
        return trainCycle;
    }

    public void setTrainCycle(Integer trainCycle) {
        this.trainCycle = trainCycle;
    }

    public String getFirstTrainTime() {
        return firstTrainTime;
    }

    public void setFirstTrainTime(String firstTrainTime) {
        this.firstTrainTime = firstTrainTime;
    }

    public String getLastTrainTime() {
        return lastTrainTime;
    }

    public void setLastTrainTime(String lastTrainTime) {
        this.lastTrainTime = lastTrainTime;
    }

    public YesNoType getRoadRunIsFull() {
        return roadRunIsFull;
    }

    public void setRoadRunIsFull(YesNoType roadRunIsFull) {
        this.roadRunIsFull = roadRunIsFull;
    }

    public Integer getRoadRunTimes() {
        return roadRunTimes;
    }

    public void setRoadRunTimes(Integer roadRunTimes) {
        this.roadRunTimes = roadRunTimes;
    }

    public Integer getRoadRunFinishTimes() {
        return roadRunFinishTimes;
    }

    public void setRoadRunFinishTimes(Integer roadRunFinishTimes) {
        this.roadRunFinishTimes = roadRunFinishTimes;
    }

    public String getGraduationTime() {
        return graduationTime;
    }

    public void setGraduationTime(String graduationTime) {
        this.graduationTime = graduationTime;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public String getExamRemark() {
        return examRemark;
    }

    public void setExamRemark(String examRemark) {
        this.examRemark = examRemark;
    }

    public String getExamDeadline() {
        return examDeadline;
    }

    public void setExamDeadline(String examDeadline) {
        this.examDeadline = examDeadline;
    }

    public String getQuitSchoolTime() {
        return quitSchoolTime;
    }

    public void setQuitSchoolTime(String quitSchoolTime) {
        this.quitSchoolTime = quitSchoolTime;
    }

    /**
     * Returns null when quitPreState is null, unlike getStudyProgress, which returns NONE, so
     * callers need a null check. A non-null code goes straight to StudyProgress.getProgress.
     */
    public StudyProgress getQuitPreStudyProgress() {
        // 退学之前进度
        return quitPreState != null ? StudyProgress.getProgress(quitPreState) : null;
    }

    public Integer getQuitPreState() {
        return quitPreState;
    }

    public void setQuitPreState(Integer quitPreState) {
        this.quitPreState = quitPreState;
    }

    public Dictionary getQuitSchoolKind() {
        return quitSchoolKind;
    }

    public void setQuitSchoolKind(Dictionary quitSchoolKind) {
        this.quitSchoolKind = quitSchoolKind;
    }

    public String getDrivingLicense() {
        return drivingLicense;
    }

    public void setDrivingLicense(String drivingLicense) {
        this.drivingLicense = drivingLicense;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getAlertCode() {
        return alertCode;
    }

    public void setAlertCode(String alertCode) {
        this.alertCode = alertCode;
    }

    public Integer getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(Integer isGroup) {
        this.isGroup = isGroup;
    }

    public Integer getStateFrom() {
        return stateFrom;
    }

    public void setStateFrom(Integer stateFrom) {
        this.stateFrom = stateFrom;
    }

    public Integer getStateTo() {
        return stateTo;
    }

    public void setStateTo(Integer stateTo) {
        this.stateTo = stateTo;
    }

    public Integer getExamStateFrom() {
        return examStateFrom;
    }

    public void setExamStateFrom(Integer examStateFrom) {
        this.examStateFrom = examStateFrom;
    }

    public Integer getExamStateTo() {
        return examStateTo;
    }

    public void setExamStateTo(Integer examStateTo) {
        this.examStateTo = examStateTo;
    }

    /**
     * The accessors from here to setTotalActionHour2 serve the fields ending in 2. Each one only
     * reads or writes its own field.
     */
    public String getSubject1ExamReserveTime2() {
        return subject1ExamReserveTime2;
    }

    public void setSubject1ExamReserveTime2(String subject1ExamReserveTime2) {
        this.subject1ExamReserveTime2 = subject1ExamReserveTime2;
    }

    public String getSubject1ExamPassTime2() {
        return subject1ExamPassTime2;
    }

    public void setSubject1ExamPassTime2(String subject1ExamPassTime2) {
        this.subject1ExamPassTime2 = subject1ExamPassTime2;
    }

    public String getSubject2ExamReserveTime2() {
        return subject2ExamReserveTime2;
    }

    public void setSubject2ExamReserveTime2(String subject2ExamReserveTime2) {
        this.subject2ExamReserveTime2 = subject2ExamReserveTime2;
    }

    public String getSubject2ExamPassTime2() {
        return subject2ExamPassTime2;
    }

    public void setSubject2ExamPassTime2(String subject2ExamPassTime2) {
        this.subject2ExamPassTime2 = subject2ExamPassTime2;
    }

    public String getSubject21ExamReserveTime2() {
        return subject21ExamReserveTime2;
    }

    public void setSubject21ExamReserveTime2(String subject21ExamReserveTime2) {
        this.subject21ExamReserveTime2 = subject21ExamReserveTime2;
    }

    public String getSubject21ExamPassTime2() {
        return subject21ExamPassTime2;
    }

    public void setSubject21ExamPassTime2(String subject21ExamPassTime2) {
        this.subject21ExamPassTime2 = subject21ExamPassTime2;
    }

    public String getSubject22ExamReserveTime2() {
        return subject22ExamReserveTime2;
    }

    public void setSubject22ExamReserveTime2(String subject22ExamReserveTime2) {
        this.subject22ExamReserveTime2 = subject22ExamReserveTime2;
    }

    public String getSubject22ExamPassTime2() {
        return subject22ExamPassTime2;
    }

    public void setSubject22ExamPassTime2(String subject22ExamPassTime2) {
        this.subject22ExamPassTime2 = subject22ExamPassTime2;
    }

    public String getSubject3ExamReserveTime2() {
        return subject3ExamReserveTime2;
    }

    public void setSubject3ExamReserveTime2(String subject3ExamReserveTime2) {
        this.subject3ExamReserveTime2 = subject3ExamReserveTime2;
    }

    public String getSubject3ExamPassTime2() {
        return subject3ExamPassTime2;
    }

    public void setSubject3ExamPassTime2(String subject3ExamPassTime2) {
        this.subject3ExamPassTime2 = subject3ExamPassTime2;
    }

    public String getSubject4ExamReserveTime2() {
        return subject4ExamReserveTime2;
    }

    public void setSubject4ExamReserveTime2(String subject4ExamReserveTime2) {
        this.subject4ExamReserveTime2 = subject4ExamReserveTime2;
    }

    public String getSubject4ExamPassTime2() {
        return subject4ExamPassTime2;
    }

    public void setSubject4ExamPassTime2(String subject4ExamPassTime2) {
        this.subject4ExamPassTime2 = subject4ExamPassTime2;
    }

    public String getLatelyExamTime2() {
        return latelyExamTime2;
    }

    public void setLatelyExamTime2(String latelyExamTime2) {
        this.latelyExamTime2 = latelyExamTime2;
    }

    public Double getTotalClassHour2() {
        return totalClassHour2;
    }

    public void setTotalClassHour2(Double totalClassHour2) {
        this.totalClassHour2 = totalClassHour2;
    }

    public String getClassArrangeTime2() {
        return classArrangeTime2;
    }

    public void setClassArrangeTime2(String classArrangeTime2) {
        this.classArrangeTime2 = classArrangeTime2;
    }

    public Double getSubject1PreExamScore2() {
        return subject1PreExamScore2;
    }

    public void setSubject1PreExamScore2(Double subject1PreExamScore2) {
        this.subject1PreExamScore2 = subject1PreExamScore2;
    }

    public String getSubject1PreExamTime2() {
        return subject1PreExamTime2;
    }

    public void setSubject1PreExamTime2(String subject1PreExamTime2) {
        this.subject1PreExamTime2 = subject1PreExamTime2;
    }

    public Double getSubject1PreExamScoreTwo2() {
        return subject1PreExamScoreTwo2;
    }

    public void setSubject1PreExamScoreTwo2(Double subject1PreExamScoreTwo2) {
        this.subject1PreExamScoreTwo2 = subject1PreExamScoreTwo2;
    }

    public String getSubject1PreExamTimeTwo2() {
        return subject1PreExamTimeTwo2;
    }

    public void setSubject1PreExamTimeTwo2(String subject1PreExamTimeTwo2) {
        this.subject1PreExamTimeTwo2 = subject1PreExamTimeTwo2;
    }

    public Double getSubject2PreExamScore2() {
        return subject2PreExamScore2;
    }

    public void setSubject2PreExamScore2(Double subject2PreExamScore2) {
        this.subject2PreExamScore2 = subject2PreExamScore2;
    }

    public Double getSubject3PreExamScore2() {
        return subject3PreExamScore2;
    }

    public void setSubject3PreExamScore2(Double subject3PreExamScore2) {
        this.subject3PreExamScore2 = subject3PreExamScore2;
    }

    public Double getSubject4PreExamScore2() {
        return subject4PreExamScore2;
    }

    public void setSubject4PreExamScore2(Double subject4PreExamScore2) {
        this.subject4PreExamScore2 = subject4PreExamScore2;
    }

    public Integer getTrainCycle2() {
        return trainCycle2;
    }

    public void setTrainCycle2(Integer trainCycle2) {
        this.trainCycle2 = trainCycle2;
    }

    public String getExamDeadline2() {
        return examDeadline2;
    }

    public void setExamDeadline2(String examDeadline2) {
        this.examDeadline2 = examDeadline2;
    }

    public String getQuitSchoolTime2() {
        return quitSchoolTime2;
    }

    public void setQuitSchoolTime2(String quitSchoolTime2) {
        this.quitSchoolTime2 = quitSchoolTime2;
    }

    public Double getReceivedTrainFee2() {
        return receivedTrainFee2;
    }

    public void setReceivedTrainFee2(Double receivedTrainFee2) {
        this.receivedTrainFee2 = receivedTrainFee2;
    }

    public Double getReceivableMoney2() {
        return receivableMoney2;
    }

    public void setReceivableMoney2(Double receivableMoney2) {
        this.receivableMoney2 = receivableMoney2;
    }

    public Double getReceivableTrainFee2() {
        return receivableTrainFee2;
    }

    public void setReceivableTrainFee2(Double receivableTrainFee2) {
        this.receivableTrainFee2 = receivableTrainFee2;
    }

    public String getGraduationTime2() {
        return graduationTime2;
    }

    public void setGraduationTime2(String graduationTime2) {
        this.graduationTime2 = graduationTime2;
    }

    public Double getPeriodActionHour2() {
        return periodActionHour2;
    }

    public void setPeriodActionHour2(Double periodActionHour2) {
        this.periodActionHour2 = periodActionHour2;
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

    public Double getTotalActionHour2() {
        return totalActionHour2;
    }

    public void setTotalActionHour2(Double totalActionHour2) {
        this.totalActionHour2 = totalActionHour2;
    }

    public String[] getCoachIds() {
        return coachIds;
    }

    public void setCoachIds(String[] coachIds) {
        this.coachIds = coachIds;
    }

    /**
     * Stays null until setNewState runs with a non-null value. setState alone never fills it.
     */
    public StudyProgress getNewState() {
        return newState;
    }

    /**
     * Records a study-progress transition. A null argument is ignored, leaving state, oldState,
     * newState and stateChange as they were. Otherwise the current progress is read from state
     * before state is overwritten. Reversing that order would make oldState always match the new
     * value and keep stateChange from rising.
     */
    public void setNewState(StudyProgress newState) {
        if (newState != null) {
            // Example: if state is null, oldState becomes StudyProgress.NONE, and passing any
            // progress other than NONE then raises stateChange.
            oldState = getStudyProgress();
            this.newState = newState;
            // Compares with !=, by reference rather than equals. The flag rises only when the
            // captured progress is a different instance from the argument, and this line never
            // lowers it.
            if (oldState != this.newState) {
                stateChange = true;
            }
            // Keeps state in step with newState by storing its code, so the next getStudyProgress
            // call maps this code.
            this.setState(this.newState.getCode());
        }

    }

    /**
     * Null until setNewState or setOldState runs. After setNewState it holds NONE rather than null
     * if state was null at that time.
     */
    public StudyProgress getOldState() {
        return oldState;
    }

    /**
     * Overwrites the value setNewState recorded without touching state, newState or stateChange.
     */
    public void setOldState(StudyProgress oldState) {
        this.oldState = oldState;
    }

    public boolean isStateChange() {
        return stateChange;
    }

    /**
     * The only way to lower the flag back to false once setNewState has raised it.
     */
    public void setStateChange(boolean stateChange) {
        this.stateChange = stateChange;
    }


    @Override
    public List<String> readExcludePropertys() {
        List<String> propertys = super.readExcludePropertys();
        for (int i = 0; i < excludeFields.length; i++) {
            String field = excludeFields[i];
            propertys.add(field);
        }
        return propertys;
    }

    /**
     * Accessors for the fourth period status. Like the other three, they only read or write
     * period4IsFull, which is not in excludeFields.
     */
    public TrainPeriodStatus getPeriod4IsFull() {
        return period4IsFull;
    }

    public void setPeriod4IsFull(TrainPeriodStatus period4IsFull) {
        this.period4IsFull = period4IsFull;
    }
}
