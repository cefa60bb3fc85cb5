/*
 * Keeps a student's training, exam, fee, coach and status values in mutable fields, and turns a
 * few stored integer codes into progress and level objects when they are read. getStudyProgress,
 * getExamProgress and getQuitPreStudyProgress map the codes in state, examState and quitPreState
 * through static lookups; the first two fall back to NONE and the last to null. getArrearLevel
 * maps oweFeeLevel the same way, but first writes 0 into the field when it is null. setNewState
 * records a status transition: it takes the current progress as oldState, stores the new one,
 * raises the stateChange flag when they differ and writes the new code back into state.
 * readExcludePropertys appends the names in excludeFields, most of them the fields ending in "2"
 * plus the range and helper fields, to the exclusion list that the superclass returns.
 */
package unnamed;

import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.ExamProgress;
import com.dravofen.tm.base.OweFeeLevel;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.reg.domain.TrainPeriodStatus;

import java.util.List;

/**
 * Apart from readExcludePropertys, getArrearLevel, getExamProgress, getStudyProgress,
 * getQuitPreStudyProgress and setNewState, every method in this class is a plain getter or setter
 * that reads or writes a single field with no checks and no side effects on other fields.
 */
public class StudentRecord extends BaseEntity {

	// Properties excluded when reading
	private static String[] excludeFields = {"coachIds", "isGroup", "stateFrom", "stateTo", "examStateFrom",
			"examStateTo", "subject1ExamReserveTime2", "subject1ExamPassTime2", "subject2ExamReserveTime2",
			"subject2ExmPassTime2", "subject21ExamReserveTime2", "subject21ExamPassTime2", "subject22ExamPassTime2",
			"subject22ExamReserveTime2", "subject3ExamReserveTime2", "subject3ExamPassTme2", "subject4ExamReserveTime2",
			"subject4ExamPassTime2", "latelyExamTime2", "totalClassHour2", "classArrangeTime2", "subject1PreExamScore2",
			"subject1PreExamTime2", "subect1PreExamScoreTwo2", "subject1PreExamTimeTwo2", "subject2PreExamScore2",
			"subject3PreExamScore2", "subject4PreExamScore2", "trainCycle2", "examDeadline2", "quitSchoolTie2",
			"receivableMoney2", "receivableTrainFee2", "receivedTrainFee2", "graduationTime2", "periodActionHour2",
			"stateChange", "period2ActionHour2", "period3ActionHour2", "totalActionHour2", "newState",
			"subject1PreExamScoreTwo2", "oldState", "newState", "quitSchoolTime2", "subject3ExamPassTime2",
			"subject2ExamPassTime2"};

	/**
	 * Dates and times in this class are kept as String and never parsed here, so their format is
	 * whatever the caller stores.
	 */
	private String examDeadline;// 考试截止时间
	private String subject1ExamReserveTime;// 科目1预约考试时间
	private String subject1ExamPassTime;// 科目1考试合格时间
	private String subject2ExamReserveTime;// 科目2预约考试时间
	private String subject2ExamPassTime;// 科目2考试合格时间
	private String subject21ExamReserveTime;// 科目21预约考试时间
	private String subject21ExamPassTime;// 科目21考试合格时间
	private String subject22ExamPassTime;// 科目22考试合格时间
	private String subject22ExamReserveTime;// 科目22预约考试时间
	private String subject3ExamReserveTime;// 科目3预约考试时间
	private String subject3ExamPassTime;// 科目3考试合格时间
	private String subject4ExamReserveTime;// 科目4预约考试时间
	private String subject4ExamPassTime;// 科目4考试合格时间
	private String latelyExamTime;// 最近考试时间
	private String classArrangeTime;// 排班时间
	/**
	 * Scores and hours are boxed Double, so any of them can be null; a caller that unboxes one
	 * into arithmetic must check for null first.
	 */
	private Double subject1PreExamScore;// 科目1模拟考试分数
	private String subject1PreExamTime;// 科目1模拟考试时间
	private Double subject1PreExamScoreTwo;// 科目1第2次模拟考试分数
	private String subject1PreExamTimeTwo;// 科目1第2次模拟考试时间
	private Double subject2PreExamScore;// 科目2模拟考试分数
	private String subject2PreExamTime;
	private Double subject3PreExamScore;// 科目3模拟考试分数
	private String subject3PreExamTime;
	private Double subject4PreExamScore;// 科目4模拟考试分数
	private String subject4PreExamTime;
	private Double periodTheoryHour;// 理论课时
	private Double periodActionHour;
	private Double periodAnalogHour;
	private Double totalClassHour;// 累计课时
	private Double totalActionHour;// 累计课时
	private YesNoType weiPei;
	/**
	 * Marked transient, so Java serialization skips it and it comes back false after
	 * deserialization. Only setNewState or setStateChange sets it, and the name is also listed in
	 * excludeFields.
	 */
	private transient boolean stateChange; // 状态是否变化
	/**
	 * Every field from here down to totalActionHour2 is named in excludeFields, so
	 * readExcludePropertys reports it. No method in this class copies a value between one of these
	 * suffixed fields and the unsuffixed field with the same base name; each pair is set and read
	 * independently.
	 */
	private String examDeadline2;// 考试截止时间
	private String subject1ExamReserveTime2;// 预约科目1考试时间
	private String subject1ExamPassTime2;// 科目1合格时间
	private String subject2ExamReserveTime2;// 预约科目2考试时间
	private String subject2ExamPassTime2;// 科目2合格时间
	private String subject21ExamReserveTime2;// 预约科目21考试时间
	private String subject21ExamPassTime2;// 科目21合格时间
	private String subject22ExamPassTime2;
	private String subject22ExamReserveTime2;// 预约科目22考试时间
	private String subject3ExamReserveTime2;// 预约科目3考试时间
	private String subject3ExamPassTime2;// 科目3合格时间
	private String subject4ExamReserveTime2;// 预约科目4考试时间
	private String subject4ExamPassTime2;// 科目4合格时间
	private String latelyExamTime2;// 最近预约考试时间
	private Double totalClassHour2;// 理论累计课时
	private String classArrangeTime2;
	private Double subject1PreExamScore2;// 科目1模拟考试分数(首次)
	private String subject1PreExamTime2;// 科目1模拟考试时间(首次)
	private Double subject1PreExamScoreTwo2;// 科目1模拟考试分数(第二次)
	private String subject1PreExamTimeTwo2;// 科目1模拟考试时间(第二次)
	private Double subject2PreExamScore2;// 科目2模拟考试分数
	private Double subject3PreExamScore2;// 科目3模拟考试分数
	private Double subject4PreExamScore2;// 科目4模拟考试分数
	private Integer trainCycle2;
	private String graduationTime2;// 结业时间
	private Double periodActionHour2;
	private Double period2ActionHour2;
	private Double period3ActionHour2;
	private Double totalActionHour2;// 实操累计课时
	/**
	 * Transient and null until either setNewState runs with a non-null argument or setOldState is
	 * called directly.
	 */
	private transient StudyProgress oldState;// 原状态
	/**
	 * Holds only the argument of the last non-null setNewState call. setState does not touch it,
	 * so after a direct setState this can disagree with getStudyProgress.
	 */
	private transient StudyProgress newState;// 新状态

	private String cardNumber;
	private String trainCar;// 训练车辆
	private String tmNumber;
	private String ticketNumber;// 准考证号
	private String grantCardTime;// 发证时间
	private String drivingLicense;// 驾驶证号
	private String dmNumber;
	/**
	 * Raw code that getExamProgress maps to an ExamProgress; while it is null the getter returns
	 * ExamProgress.NONE instead of performing a lookup.
	 */
	private Integer examState;// 考试状态
	/**
	 * Listed in excludeFields.
	 */
	private Integer isGroup;// 是否被分配进了分组
	private Coach coach;// 教练
	private String subject2Coach;
	private String subject3Coach;
	private String subject4Coach;
	private String subject21Coach;
	private String subject22Coach;
	private String subject1Coach;
	/**
	 * Listed in excludeFields. The setter stores the caller's array and the getter returns that
	 * same array, so changes to its elements made on either side are visible to both.
	 */
	private String[] coachIds;// 教练
	/**
	 * Code that backs getStudyProgress. It is written either by setState directly or by
	 * setNewState through getCode(), and only the latter also updates oldState, newState and
	 * stateChange.
	 */
	private Integer state;
	/**
	 * stateFrom, stateTo, examStateFrom and examStateTo are all in excludeFields, and nothing in
	 * this class reads them except their own getters.
	 */
	private Integer stateFrom;
	private Integer stateTo;
	private Integer examStateFrom;
	private Integer examStateTo;
	private DictItem quitSchoolKind;
	private String quitSchoolTime;// 退学时间
	private String firstTrainTime;
	private String subject1TMAuditTime;
	private String subject2TMAuditTime;
	private String subject3TMAuditTime;
	private String subject4TMAuditTime;
	private String issueDate;
	private String classArrangeCoach;
	private String classArrangeNumber;
	private YesNoType subject1PreExamPass;// 模拟考试是否合格
	private YesNoType subject2PreExamPass;
	private YesNoType subject3PreExamPass;
	private YesNoType subject4PreExamPass;
	private Double periodAssessHour;
	private YesNoType subject1PreExamPassTwo;
	private String lastTrainTime;// 最近训练时间
	private String graduationTime;// 结业时间
	private String examRemark;// 考试备注
	private Integer subject1MakeUpNumber;// 科目1补考次数
	private Integer subject2MakeUpNumber;// 科目2补考次数
	private Integer subject3MakeUpNumber;// 科目3补考次数
	private Integer subject4MakeUpNumber;// 科目4补考次数
	private DictItem trainItem;
	/**
	 * Code that backs getQuitPreStudyProgress. Unlike state, a null here maps to a null progress
	 * rather than to NONE.
	 */
	private Integer quitPreState;
	private Integer trainCycle;
	private YesNoType examIsArrange;// 考试是否已被安排
	private Integer examTime;// 考试次数
	private Integer examIntervalDays;// 考试间隔天数
	private TrainProgress trainProgress; // 训练进度
	/**
	 * getArrearLevel may replace a null here with 0, so this field can change even when only
	 * getters have been called.
	 */
	private Integer oweFeeLevel; // 欠费等级
	private Integer subject21MakeUpNumber;// 科目21补考次数
	private Integer subject22MakeUpNumber;// 科目22补考次数
	/**
	 * Unlike the other fields ending in "2", this one is not listed in excludeFields, so
	 * readExcludePropertys does not report it.
	 */
	private Integer examIntervalDays2;// 考试间隔天数
	private YesNoType syncDM;
	private YesNoType syncTM;
	private String groupTime;
	private Integer truancyCount;// 旷课次数
	private TrainPeriodStatus period2IsFull;
	private TrainPeriodStatus period3IsFull;
	private Double receivedTrainFee;// 已交训练费
	private Double receivableTrainFee;// 应交训练费
	/**
	 * receivableTrainFee2, receivedTrainFee2 and receivableMoney2 are in excludeFields, while
	 * receivableMoney, receivedTrainFee and receivableTrainFee are not.
	 */
	private Double receivableTrainFee2;
	private Double receivedTrainFee2;
	private Double receivableMoney2;
	private Double receivableMoney;
	private YesNoType isOweFee;// 是否欠费
	private Double oweFeeMoney;
	private String alertCode;
	private Double totalMileage;
	private TrainPeriodStatus period4IsFull;
	private YesNoType infoIsFull;
	private String firstExamTime;
	private Integer roadRunTimes;
	private TrainPeriodStatus period1IsFull;
	private Integer roadRunFinishTimes;
	private YesNoType roadRunIsFull;
	/**
	 * Listed in excludeFields, while quitSchoolTime is not.
	 */
	private String quitSchoolTime2;// 退学时间
	private Double period2ActionHour;
	private Double period3ActionHour;
	private Coach subject2TrainCoach;
	private Coach subject3TrainCoach;

	public String getAlertCode() {
		return alertCode;
	}

	/**
	 * Maps the stored integer to an OweFeeLevel through the static OweFeeLevel.getOweFeeLevel
	 * lookup, so callers get a typed level and not the raw number that getOweFeeLevel returns.
	 */
	public OweFeeLevel getArrearLevel() {
		// A null field is overwritten with 0 before the lookup, not merely treated as 0. For
		// example, a record with oweFeeLevel null looks up level 0, and from then on
		// getOweFeeLevel returns 0 instead of null.
		if (oweFeeLevel == null)
			oweFeeLevel = 0;
		// The field cannot be null at this point because of the assignment above, so the unboxing
		// to the lookup's argument cannot throw a NullPointerException.
		return OweFeeLevel.getOweFeeLevel(oweFeeLevel);
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getClassArrangeCoach() {
		return classArrangeCoach;
	}

	public String getClassArrangeNumber() {
		return classArrangeNumber;
	}

	public String getClassArrangeTime() {
		return classArrangeTime;
	}

	public String getClassArrangeTime2() {
		return classArrangeTime2;
	}

	public Coach getCoach() {
		return coach;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public String[] getCoachIds() {
		return coachIds;
	}

	public String getDmNumber() {
		return dmNumber;
	}

	public String getDrivingLicense() {
		return drivingLicense;
	}

	public String getExamDeadline() {
		return examDeadline;
	}

	public String getExamDeadline2() {
		return examDeadline2;
	}

	public Integer getExamIntervalDays() {
		return examIntervalDays;
	}

	public Integer getExamIntervalDays2() {
		return examIntervalDays2;
	}

	public YesNoType getExamIsArrange() {
		return examIsArrange;
	}

	/**
	 * Read-only counterpart of getStudyProgress for the exam code: unlike getArrearLevel, it never
	 * writes the field.
	 */
	public ExamProgress getExamProgress() {
		// A null code short-circuits to ExamProgress.NONE, so the lookup only ever receives a
		// non-null value.
		if (examState == null) {
			return ExamProgress.NONE;
		}
		return ExamProgress.getProgress(examState);
	}

	public String getExamRemark() {
		return examRemark;
	}

	public Integer getExamState() {
		return examState;
	}

	public Integer getExamStateFrom() {
		return examStateFrom;
	}

	public Integer getExamStateTo() {
		return examStateTo;
	}

	public Integer getExamTime() {
		return examTime;
	}

	public String getFirstExamTime() {
		return firstExamTime;
	}

	public String getFirstTrainTime() {
		return firstTrainTime;
	}

	public String getGraduationTime() {
		return graduationTime;
	}

	public String getGraduationTime2() {
		return graduationTime2;
	}

	public String getGrantCardTime() {
		return grantCardTime;
	}

	public String getGroupTime() {
		return groupTime;
	}

	public YesNoType getInfoIsFull() {
		return infoIsFull;
	}

	public Integer getIsGroup() {
		return isGroup;
	}

	public YesNoType getIsOweFee() {
		return isOweFee;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public String getLastTrainTime() {
		return lastTrainTime;
	}

	public String getLatelyExamTime() {
		return latelyExamTime;
	}

	public String getLatelyExamTime2() {
		return latelyExamTime2;
	}

	/**
	 * Null until the first non-null setNewState call or a setNewState-independent setOldState
	 * call.
	 */
	public StudyProgress getNewState() {
		return newState;
	}

	/**
	 * May have been captured as StudyProgress.NONE when setNewState ran while state was still
	 * null.
	 */
	public StudyProgress getOldState() {
		return oldState;
	}

	/**
	 * Can return null if neither setOweFeeLevel nor getArrearLevel has run; it returns 0 once
	 * getArrearLevel has filled a null.
	 */
	public Integer getOweFeeLevel() {
		return oweFeeLevel;
	}

	public Double getOweFeeMoney() {
		return oweFeeMoney;
	}

	public TrainPeriodStatus getPeriod1IsFull() {
		return period1IsFull;
	}

	public Double getPeriod2ActionHour() {
		return period2ActionHour;
	}

	public Double getPeriod2ActionHour2() {
		return period2ActionHour2;
	}

	public TrainPeriodStatus getPeriod2IsFull() {
		return period2IsFull;
	}

	public Double getPeriod3ActionHour() {
		return period3ActionHour;
	}

	public Double getPeriod3ActionHour2() {
		return period3ActionHour2;
	}

	public TrainPeriodStatus getPeriod3IsFull() {
		return period3IsFull;
	}

	public TrainPeriodStatus getPeriod4IsFull() {
		return period4IsFull;
	}

	public Double getPeriodActionHour() {
		return periodActionHour;
	}

	public Double getPeriodActionHour2() {
		return periodActionHour2;
	}

	public Double getPeriodAnalogHour() {
		return periodAnalogHour;
	}

	public Double getPeriodAssessHour() {
		return periodAssessHour;
	}

	public Double getPeriodTheoryHour() {
		return periodTheoryHour;
	}

	public Integer getQuitPreState() {
		return quitPreState;
	}

	/**
	 * Unlike getStudyProgress, this returns null, not NONE, when no code is stored, so callers
	 * must check the result before dereferencing it.
	 */
	public StudyProgress getQuitPreStudyProgress() {
		if (quitPreState != null) {
			return StudyProgress.getProgress(quitPreState);
		}
		return null;
	}

	public DictItem getQuitSchoolKind() {
		return quitSchoolKind;
	}

	public String getQuitSchoolTime() {
		return quitSchoolTime;
	}

	public String getQuitSchoolTime2() {
		return quitSchoolTime2;
	}

	public Double getReceivableMoney() {
		return receivableMoney;
	}

	public Double getReceivableMoney2() {
		return receivableMoney2;
	}

	public Double getReceivableTrainFee() {
		return receivableTrainFee;
	}

	public Double getReceivableTrainFee2() {
		return receivableTrainFee2;
	}

	public Double getReceivedTrainFee() {
		return receivedTrainFee;
	}

	public Double getReceivedTrainFee2() {
		return receivedTrainFee2;
	}

	public Integer getRoadRunFinishTimes() {
		return roadRunFinishTimes;
	}

	public YesNoType getRoadRunIsFull() {
		return roadRunIsFull;
	}

	public Integer getRoadRunTimes() {
		return roadRunTimes;
	}

	/**
	 * Raw code; getStudyProgress gives the mapped progress object for it.
	 */
	public Integer getState() {
		return state;
	}

	public Integer getStateFrom() {
		return stateFrom;
	}

	public Integer getStateTo() {
		return stateTo;
	}

	/**
	 * A null code yields StudyProgress.NONE. Otherwise the code goes through
	 * StudyProgress.getProgress, which is also how setNewState obtains the old state before
	 * overwriting the code.
	 */
	public StudyProgress getStudyProgress() {
		if (state == null) {
			return StudyProgress.NONE;
		}
		return StudyProgress.getProgress(state);
	}

	public String getSubject1Coach() {
		return subject1Coach;
	}

	public String getSubject1ExamPassTime() {
		return subject1ExamPassTime;
	}

	public String getSubject1ExamPassTime2() {
		return subject1ExamPassTime2;
	}

	public String getSubject1ExamReserveTime() {
		return subject1ExamReserveTime;
	}

	public String getSubject1ExamReserveTime2() {
		return subject1ExamReserveTime2;
	}

	public Integer getSubject1MakeUpNumber() {
		return subject1MakeUpNumber;
	}

	public YesNoType getSubject1PreExamPass() {
		return subject1PreExamPass;
	}

	public YesNoType getSubject1PreExamPassTwo() {
		return subject1PreExamPassTwo;
	}

	public Double getSubject1PreExamScore() {
		return subject1PreExamScore;
	}

	public Double getSubject1PreExamScore2() {
		return subject1PreExamScore2;
	}

	public Double getSubject1PreExamScoreTwo() {
		return subject1PreExamScoreTwo;
	}

	public Double getSubject1PreExamScoreTwo2() {
		return subject1PreExamScoreTwo2;
	}

	public String getSubject1PreExamTime() {
		return subject1PreExamTime;
	}

	public String getSubject1PreExamTime2() {
		return subject1PreExamTime2;
	}

	public String getSubject1PreExamTimeTwo() {
		return subject1PreExamTimeTwo;
	}

	public String getSubject1PreExamTimeTwo2() {
		return subject1PreExamTimeTwo2;
	}

	public String getSubject1TMAuditTime() {
		return subject1TMAuditTime;
	}

	public String getSubject21Coach() {
		return subject21Coach;
	}

	public String getSubject21ExamPassTime() {
		return subject21ExamPassTime;
	}

	public String getSubject21ExamPassTime2() {
		return subject21ExamPassTime2;
	}

	public String getSubject21ExamReserveTime() {
		return subject21ExamReserveTime;
	}

	public String getSubject21ExamReserveTime2() {
		return subject21ExamReserveTime2;
	}

	public Integer getSubject21MakeUpNumber() {
		return subject21MakeUpNumber;
	}

	public String getSubject22Coach() {
		return subject22Coach;
	}

	public String getSubject22ExamPassTime() {
		return subject22ExamPassTime;
	}

	public String getSubject22ExamPassTime2() {
		return subject22ExamPassTime2;
	}

	public String getSubject22ExamReserveTime() {
		return subject22ExamReserveTime;
	}

	public String getSubject22ExamReserveTime2() {
		return subject22ExamReserveTime2;
	}

	public Integer getSubject22MakeUpNumber() {
		return subject22MakeUpNumber;
	}

	public String getSubject2Coach() {
		return subject2Coach;
	}

	public String getSubject2ExamPassTime() {
		return subject2ExamPassTime;
	}

	public String getSubject2ExamPassTime2() {
		return subject2ExamPassTime2;
	}

	public String getSubject2ExamReserveTime() {
		return subject2ExamReserveTime;
	}

	public String getSubject2ExamReserveTime2() {
		return subject2ExamReserveTime2;
	}

	public Integer getSubject2MakeUpNumber() {
		return subject2MakeUpNumber;
	}

	public YesNoType getSubject2PreExamPass() {
		return subject2PreExamPass;
	}

	public Double getSubject2PreExamScore() {
		return subject2PreExamScore;
	}

	public Double getSubject2PreExamScore2() {
		return subject2PreExamScore2;
	}

	public String getSubject2PreExamTime() {
		return subject2PreExamTime;
	}

	public String getSubject2TMAuditTime() {
		return subject2TMAuditTime;
	}

	public Coach getSubject2TrainCoach() {
		return subject2TrainCoach;
	}

	public String getSubject3Coach() {
		return subject3Coach;
	}

	public String getSubject3ExamPassTime() {
		return subject3ExamPassTime;
	}

	public String getSubject3ExamPassTime2() {
		return subject3ExamPassTime2;
	}

	public String getSubject3ExamReserveTime() {
		return subject3ExamReserveTime;
	}

	public String getSubject3ExamReserveTime2() {
		return subject3ExamReserveTime2;
	}

	public Integer getSubject3MakeUpNumber() {
		return subject3MakeUpNumber;
	}

	public YesNoType getSubject3PreExamPass() {
		return subject3PreExamPass;
	}

	public Double getSubject3PreExamScore() {
		return subject3PreExamScore;
	}

	public Double getSubject3PreExamScore2() {
		return subject3PreExamScore2;
	}

	public String getSubject3PreExamTime() {
		return subject3PreExamTime;
	}

	public String getSubject3TMAuditTime() {
		return subject3TMAuditTime;
	}

	public Coach getSubject3TrainCoach() {
		return subject3TrainCoach;
	}

	public String getSubject4Coach() {
		return subject4Coach;
	}

	public String getSubject4ExamPassTime() {
		return subject4ExamPassTime;
	}

	public String getSubject4ExamPassTime2() {
		return subject4ExamPassTime2;
	}

	public String getSubject4ExamReserveTime() {
		return subject4ExamReserveTime;
	}

	public String getSubject4ExamReserveTime2() {
		return subject4ExamReserveTime2;
	}

	public Integer getSubject4MakeUpNumber() {
		return subject4MakeUpNumber;
	}

	public YesNoType getSubject4PreExamPass() {
		return subject4PreExamPass;
	}

	public Double getSubject4PreExamScore() {
		return subject4PreExamScore;
	}

	public Double getSubject4PreExamScore2() {
		return subject4PreExamScore2;
	}

	public String getSubject4PreExamTime() {
		return subject4PreExamTime;
	}

	public String getSubject4TMAuditTime() {
		return subject4TMAuditTime;
	}

	public YesNoType getSyncDM() {
		return syncDM;
	}

	public YesNoType getSyncTM() {
		return syncTM;
	}

	public String getTicketNumber() {
		return ticketNumber;
	}

	public String getTmNumber() {
		return tmNumber;
	}

	public Double getTotalActionHour() {
		return totalActionHour;
	}

	public Double getTotalActionHour2() {
		return totalActionHour2;
	}

	public Double getTotalClassHour() {
		return totalClassHour;
	}

	public Double getTotalClassHour2() {
		return totalClassHour2;
	}

	public Double getTotalMileage() {
		return totalMileage;
	}

	public String getTrainCar() {
		return trainCar;
	}

	public Integer getTrainCycle() {
		return trainCycle;
	}

	public Integer getTrainCycle2() {
		return trainCycle2;
	}

	public DictItem getTrainItem() {
		return trainItem;
	}

	public TrainProgress getTrainProgress() {
		return trainProgress;
	}

	public Integer getTruancyCount() {
		return truancyCount;
	}

	public YesNoType getWeiPei() {
		return weiPei;
	}

	/**
	 * Stays true after a change until setStateChange(false) is called, because setNewState never
	 * resets it.
	 */
	public boolean isStateChange() {
		return stateChange;
	}

	/**
	 * 返回不读取字段
	 */
	@Override
	public List<String> readExcludePropertys() {
		// Extends the list that the superclass returns and returns that same list object, so the
		// superclass must hand back a list that supports add.
		List<String> list = super.readExcludePropertys();
		// Appends the entries in array order without checking for names already in the list, so an
		// entry that appears more than once is added each time it appears.
		for (int i = 0; i < excludeFields.length; i++) {
			list.add(excludeFields[i]);
		}
		return list;
	}

	public void setAlertCode(String alertCode) {
		this.alertCode = alertCode;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setClassArrangeCoach(String classArrangeCoach) {
		this.classArrangeCoach = classArrangeCoach;
	}

	public void setClassArrangeNumber(String classArrangeNumber) {
		this.classArrangeNumber = classArrangeNumber;
	}

	public void setClassArrangeTime(String classArrangeTime) {
		this.classArrangeTime = classArrangeTime;
	}

	public void setClassArrangeTime2(String classArrangeTime2) {
		this.classArrangeTime2 = classArrangeTime2;
	}

	public void setCoach(Coach coach) {
		this.coach = coach;
	}

	/**
	 * Stores the caller's array reference, not a copy.
	 */
	public void setCoachIds(String[] coachIds) {
		this.coachIds = coachIds;
	}

	public void setDmNumber(String dmNumber) {
		this.dmNumber = dmNumber;
	}

	public void setDrivingLicense(String drivingLicense) {
		this.drivingLicense = drivingLicense;
	}

	public void setExamDeadline(String examDeadline) {
		this.examDeadline = examDeadline;
	}

	public void setExamDeadline2(String examDeadline2) {
		this.examDeadline2 = examDeadline2;
	}

	public void setExamIntervalDays(Integer examIntervalDays) {
		this.examIntervalDays = examIntervalDays;
	}

	public void setExamIntervalDays2(Integer examIntervalDays2) {
		this.examIntervalDays2 = examIntervalDays2;
	}

	public void setExamIsArrange(YesNoType examIsArrange) {
		this.examIsArrange = examIsArrange;
	}

	public void setExamRemark(String examRemark) {
		this.examRemark = examRemark;
	}

	/**
	 * Changes what getExamProgress returns on the next call, since the progress is computed from
	 * this code on each call.
	 */
	public void setExamState(Integer examState) {
		this.examState = examState;
	}

	public void setExamStateFrom(Integer examStateFrom) {
		this.examStateFrom = examStateFrom;
	}

	public void setExamStateTo(Integer examStateTo) {
		this.examStateTo = examStateTo;
	}

	public void setExamTime(Integer examTime) {
		this.examTime = examTime;
	}

	public void setFirstExamTime(String firstExamTime) {
		this.firstExamTime = firstExamTime;
	}

	public void setFirstTrainTime(String firstTrainTime) {
		this.firstTrainTime = firstTrainTime;
	}

	public void setGraduationTime(String graduationTime) {
		this.graduationTime = graduationTime;
	}

	public void setGraduationTime2(String graduationTime2) {
		this.graduationTime2 = graduationTime2;
	}

	public void setGrantCardTime(String grantCardTime) {
		this.grantCardTime = grantCardTime;
	}

	public void setGroupTime(String groupTime) {
		this.groupTime = groupTime;
	}

	public void setInfoIsFull(YesNoType infoIsFull) {
		this.infoIsFull = infoIsFull;
	}

	public void setIsGroup(Integer isGroup) {
		this.isGroup = isGroup;
	}

	public void setIsOweFee(YesNoType isOweFee) {
		this.isOweFee = isOweFee;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public void setLastTrainTime(String lastTrainTime) {
		this.lastTrainTime = lastTrainTime;
	}

	public void setLatelyExamTime(String latelyExamTime) {
		this.latelyExamTime = latelyExamTime;
	}

	public void setLatelyExamTime2(String latelyExamTime2) {
		this.latelyExamTime2 = latelyExamTime2;
	}

	/**
	 * Records a status transition. A null argument returns at once and leaves state, oldState,
	 * newState and stateChange unchanged.
	 */
	public void setNewState(StudyProgress newState) {
		if (newState == null)
			return;
		// Must run before setState below: it captures the progress of the code currently stored.
		// For example, with state 3 this stores getProgress(3); with state null it stores
		// StudyProgress.NONE.
		this.oldState = getStudyProgress();
		this.newState = newState;
		// This is a reference comparison (!=), not equals(). For example, with state 3 and a
		// newState whose code is 5, the flag becomes true and state ends as 5. A true flag is
		// never cleared here, so a later call with an unchanged state leaves it true.
		if (this.oldState != newState)
			this.stateChange = true;

		// Writes the new code back, so that getStudyProgress on this record now agrees with
		// newState.
		this.setState(newState.getCode());
	}

	/**
	 * Overwrites oldState directly, without reading or changing state, newState or stateChange.
	 */
	public void setOldState(StudyProgress oldState) {
		this.oldState = oldState;
	}

	/**
	 * Storing null here lets the next getArrearLevel call replace it with 0.
	 */
	public void setOweFeeLevel(Integer oweFeeLevel) {
		this.oweFeeLevel = oweFeeLevel;
	}

	public void setOweFeeMoney(Double oweFeeMoney) {
		this.oweFeeMoney = oweFeeMoney;
	}

	public void setPeriod1IsFull(TrainPeriodStatus period1IsFull) {
		this.period1IsFull = period1IsFull;
	}

	public void setPeriod2ActionHour(Double period2ActionHour) {
		this.period2ActionHour = period2ActionHour;
	}

	public void setPeriod2ActionHour2(Double period2ActionHour2) {
		this.period2ActionHour2 = period2ActionHour2;
	}

	public void setPeriod2IsFull(TrainPeriodStatus period2IsFull) {
		this.period2IsFull = period2IsFull;
	}

	public void setPeriod3ActionHour(Double period3ActionHour) {
		this.period3ActionHour = period3ActionHour;
	}

	public void setPeriod3ActionHour2(Double period3ActionHour2) {
		this.period3ActionHour2 = period3ActionHour2;
	}

	public void setPeriod3IsFull(TrainPeriodStatus period3IsFull) {
		this.period3IsFull = period3IsFull;
	}

	public void setPeriod4IsFull(TrainPeriodStatus period4IsFull) {
		this.period4IsFull = period4IsFull;
	}

	public void setPeriodActionHour(Double periodActionHour) {
		this.periodActionHour = periodActionHour;
	}

	public void setPeriodActionHour2(Double periodActionHour2) {
		this.periodActionHour2 = periodActionHour2;
	}

	public void setPeriodAnalogHour(Double periodAnalogHour) {
		this.periodAnalogHour = periodAnalogHour;
	}

	public void setPeriodAssessHour(Double periodAssessHour) {
		this.periodAssessHour = periodAssessHour;
	}

	public void setPeriodTheoryHour(Double periodTheoryHour) {
		this.periodTheoryHour = periodTheoryHour;
	}

	/**
	 * Changes what getQuitPreStudyProgress returns; null makes that method return null.
	 */
	public void setQuitPreState(Integer quitPreState) {
		this.quitPreState = quitPreState;
	}

	public void setQuitSchoolKind(DictItem quitSchoolKind) {
		this.quitSchoolKind = quitSchoolKind;
	}

	public void setQuitSchoolTime(String quitSchoolTime) {
		this.quitSchoolTime = quitSchoolTime;
	}

	public void setQuitSchoolTime2(String quitSchoolTime2) {
		this.quitSchoolTime2 = quitSchoolTime2;
	}

	public void setReceivableMoney(Double receivableMoney) {
		this.receivableMoney = receivableMoney;
	}

	public void setReceivableMoney2(Double receivableMoney2) {
		this.receivableMoney2 = receivableMoney2;
	}

	public void setReceivableTrainFee(Double receivableTrainFee) {
		this.receivableTrainFee = receivableTrainFee;
	}

	public void setReceivableTrainFee2(Double receivableTrainFee2) {
		this.receivableTrainFee2 = receivableTrainFee2;
	}

	public void setReceivedTrainFee(Double receivedTrainFee) {
		this.receivedTrainFee = receivedTrainFee;
	}

	public void setReceivedTrainFee2(Double receivedTrainFee2) {
		this.receivedTrainFee2 = receivedTrainFee2;
	}

	public void setRoadRunFinishTimes(Integer roadRunFinishTimes) {
		this.roadRunFinishTimes = roadRunFinishTimes;
	}

	public void setRoadRunIsFull(YesNoType roadRunIsFull) {
		this.roadRunIsFull = roadRunIsFull;
	}

	public void setRoadRunTimes(Integer roadRunTimes) {
		this.roadRunTimes = roadRunTimes;
	}

	/**
	 * Writes the code only. oldState, newState and stateChange are not updated, so changes made
	 * this way are not tracked as transitions; use setNewState when the flag matters.
	 */
	public void setState(Integer state) {
		this.state = state;
	}

	/**
	 * The only method that can clear the flag once setNewState has set it.
	 */
	public void setStateChange(boolean stateChange) {
		this.stateChange = stateChange;
	}

	public void setStateFrom(Integer stateFrom) {
		this.stateFrom = stateFrom;
	}

	public void setStateTo(Integer stateTo) {
		this.stateTo = stateTo;
	}

	public void setSubject1Coach(String subject1Coach) {
		this.subject1Coach = subject1Coach;
	}

	public void setSubject1ExamPassTime(String subject1ExamPassTime) {
		this.subject1ExamPassTime = subject1ExamPassTime;
	}

	public void setSubject1ExamPassTime2(String subject1ExamPassTime2) {
		this.subject1ExamPassTime2 = subject1ExamPassTime2;
	}

	public void setSubject1ExamReserveTime(String subject1ExamReserveTime) {
		this.subject1ExamReserveTime = subject1ExamReserveTime;
	}

	public void setSubject1ExamReserveTime2(String subject1ExamReserveTime2) {
		this.subject1ExamReserveTime2 = subject1ExamReserveTime2;
	}

	public void setSubject1MakeUpNumber(Integer subject1MakeUpNumber) {
		this.subject1MakeUpNumber = subject1MakeUpNumber;
	}

	public void setSubject1PreExamPass(YesNoType subject1PreExamPass) {
		this.subject1PreExamPass = subject1PreExamPass;
	}

	public void setSubject1PreExamPassTwo(YesNoType subject1PreExamPassTwo) {
		this.subject1PreExamPassTwo = subject1PreExamPassTwo;
	}

	public void setSubject1PreExamScore(Double subject1PreExamScore) {
		this.subject1PreExamScore = subject1PreExamScore;
	}

	public void setSubject1PreExamScore2(Double subject1PreExamScore2) {
		this.subject1PreExamScore2 = subject1PreExamScore2;
	}

	public void setSubject1PreExamScoreTwo(Double subject1PreExamScoreTwo) {
		this.subject1PreExamScoreTwo = subject1PreExamScoreTwo;
	}

	public void setSubject1PreExamScoreTwo2(Double subject1PreExamScoreTwo2) {
		this.subject1PreExamScoreTwo2 = subject1PreExamScoreTwo2;
	}

	public void setSubject1PreExamTime(String subject1PreExamTime) {
		this.subject1PreExamTime = subject1PreExamTime;
	}

	public void setSubject1PreExamTime2(String subject1PreExamTime2) {
		this.subject1PreExamTime2 = subject1PreExamTime2;
	}

	public void setSubject1PreExamTimeTwo(String subject1PreExamTimeTwo) {
		this.subject1PreExamTimeTwo = subject1PreExamTimeTwo;
	}

	public void setSubject1PreExamTimeTwo2(String subject1PreExamTimeTwo2) {
		this.subject1PreExamTimeTwo2 = subject1PreExamTimeTwo2;
	}

	/**
	 * The parameter name differs from the field name in the case of "tm", so it does not shadow
	 * the field and the bare assignment writes the field. The other three TMAuditTime setters
	 * follow the same pattern.
	 */
	public void setSubject1TMAuditTime(String subject1tmAuditTime) {
		subject1TMAuditTime = subject1tmAuditTime;
	}

	public void setSubject21Coach(String subject21Coach) {
		this.subject21Coach = subject21Coach;
	}

	public void setSubject21ExamPassTime(String subject21ExamPassTime) {
		this.subject21ExamPassTime = subject21ExamPassTime;
	}

	public void setSubject21ExamPassTime2(String subject21ExamPassTime2) {
		this.subject21ExamPassTime2 = subject21ExamPassTime2;
	}

	public void setSubject21ExamReserveTime(String subject21ExamReserveTime) {
		this.subject21ExamReserveTime = subject21ExamReserveTime;
	}

	public void setSubject21ExamReserveTime2(String subject21ExamReserveTime2) {
		this.subject21ExamReserveTime2 = subject21ExamReserveTime2;
	}

	public void setSubject21MakeUpNumber(Integer subject21MakeUpNumber) {
		this.subject21MakeUpNumber = subject21MakeUpNumber;
	}

	public void setSubject22Coach(String subject22Coach) {
		this.subject22Coach = subject22Coach;
	}

	public void setSubject22ExamPassTime(String subject22ExamPassTime) {
		this.subject22ExamPassTime = subject22ExamPassTime;
	}

	public void setSubject22ExamPassTime2(String subject22ExamPassTime2) {
		this.subject22ExamPassTime2 = subject22ExamPassTime2;
	}

	public void setSubject22ExamReserveTime(String subject22ExamReserveTime) {
		this.subject22ExamReserveTime = subject22ExamReserveTime;
	}

	public void setSubject22ExamReserveTime2(String subject22ExamReserveTime2) {
		this.subject22ExamReserveTime2 = subject22ExamReserveTime2;
	}

	public void setSubject22MakeUpNumber(Integer subject22MakeUpNumber) {
		this.subject22MakeUpNumber = subject22MakeUpNumber;
	}

	public void setSubject2Coach(String subject2Coach) {
		this.subject2Coach = subject2Coach;
	}

	public void setSubject2ExamPassTime(String subject2ExamPassTime) {
		this.subject2ExamPassTime = subject2ExamPassTime;
	}

	public void setSubject2ExamPassTime2(String subject2ExamPassTime2) {
		this.subject2ExamPassTime2 = subject2ExamPassTime2;
	}

	public void setSubject2ExamReserveTime(String subject2ExamReserveTime) {
		this.subject2ExamReserveTime = subject2ExamReserveTime;
	}

	public void setSubject2ExamReserveTime2(String subject2ExamReserveTime2) {
		this.subject2ExamReserveTime2 = subject2ExamReserveTime2;
	}

	public void setSubject2MakeUpNumber(Integer subject2MakeUpNumber) {
		this.subject2MakeUpNumber = subject2MakeUpNumber;
	}

	public void setSubject2PreExamPass(YesNoType subject2PreExamPass) {
		this.subject2PreExamPass = subject2PreExamPass;
	}

	public void setSubject2PreExamScore(Double subject2PreExamScore) {
		this.subject2PreExamScore = subject2PreExamScore;
	}

	public void setSubject2PreExamScore2(Double subject2PreExamScore2) {
		this.subject2PreExamScore2 = subject2PreExamScore2;
	}

	public void setSubject2PreExamTime(String subject2PreExamTime) {
		this.subject2PreExamTime = subject2PreExamTime;
	}

	public void setSubject2TMAuditTime(String subject2tmAuditTime) {
		subject2TMAuditTime = subject2tmAuditTime;
	}

	public void setSubject2TrainCoach(Coach subject2TrainCoach) {
		this.subject2TrainCoach = subject2TrainCoach;
	}

	public void setSubject3Coach(String subject3Coach) {
		this.subject3Coach = subject3Coach;
	}

	public void setSubject3ExamPassTime(String subject3ExamPassTime) {
		this.subject3ExamPassTime = subject3ExamPassTime;
	}

	public void setSubject3ExamPassTime2(String subject3ExamPassTime2) {
		this.subject3ExamPassTime2 = subject3ExamPassTime2;
	}

	public void setSubject3ExamReserveTime(String subject3ExamReserveTime) {
		this.subject3ExamReserveTime = subject3ExamReserveTime;
	}

	public void setSubject3ExamReserveTime2(String subject3ExamReserveTime2) {
		this.subject3ExamReserveTime2 = subject3ExamReserveTime2;
	}

	public void setSubject3MakeUpNumber(Integer subject3MakeUpNumber) {
		this.subject3MakeUpNumber = subject3MakeUpNumber;
	}

	public void setSubject3PreExamPass(YesNoType subject3PreExamPass) {
		this.subject3PreExamPass = subject3PreExamPass;
	}

	public void setSubject3PreExamScore(Double subject3PreExamScore) {
		this.subject3PreExamScore = subject3PreExamScore;
	}

	public void setSubject3PreExamScore2(Double subject3PreExamScore2) {
		this.subject3PreExamScore2 = subject3PreExamScore2;
	}

	public void setSubject3PreExamTime(String subject3PreExamTime) {
		this.subject3PreExamTime = subject3PreExamTime;
	}

	public void setSubject3TMAuditTime(String subject3tmAuditTime) {
		subject3TMAuditTime = subject3tmAuditTime;
	}

	public void setSubject3TrainCoach(Coach subject3TrainCoach) {
		this.subject3TrainCoach = subject3TrainCoach;
	}

	public void setSubject4Coach(String subject4Coach) {
		this.subject4Coach = subject4Coach;
	}

	public void setSubject4ExamPassTime(String subject4ExamPassTime) {
		this.subject4ExamPassTime = subject4ExamPassTime;
	}

	public void setSubject4ExamPassTime2(String subject4ExamPassTime2) {
		this.subject4ExamPassTime2 = subject4ExamPassTime2;
	}

	public void setSubject4ExamReserveTime(String subject4ExamReserveTime) {
		this.subject4ExamReserveTime = subject4ExamReserveTime;
	}

	public void setSubject4ExamReserveTime2(String subject4ExamReserveTime2) {
		this.subject4ExamReserveTime2 = subject4ExamReserveTime2;
	}

	public void setSubject4MakeUpNumber(Integer subject4MakeUpNumber) {
		this.subject4MakeUpNumber = subject4MakeUpNumber;
	}

	public void setSubject4PreExamPass(YesNoType subject4PreExamPass) {
		this.subject4PreExamPass = subject4PreExamPass;
	}

	public void setSubject4PreExamScore(Double subject4PreExamScore) {
		this.subject4PreExamScore = subject4PreExamScore;
	}

	public void setSubject4PreExamScore2(Double subject4PreExamScore2) {
		this.subject4PreExamScore2 = subject4PreExamScore2;
	}

	public void setSubject4PreExamTime(String subject4PreExamTime) {
		this.subject4PreExamTime = subject4PreExamTime;
	}

	public void setSubject4TMAuditTime(String subject4tmAuditTime) {
		subject4TMAuditTime = subject4tmAuditTime;
	}

	public void setSyncDM(YesNoType syncDM) {
		this.syncDM = syncDM;
	}

	public void setSyncTM(YesNoType syncTM) {
		this.syncTM = syncTM;
	}

	public void setTicketNumber(String ticketNumber) {
		this.ticketNumber = ticketNumber;
	}

	public void setTmNumber(String tmNumber) {
		this.tmNumber = tmNumber;
	}

	public void setTotalActionHour(Double totalActionHour) {
		this.totalActionHour = totalActionHour;
	}

	/**
	 * Writes one of the excludeFields entries, and has no effect on totalActionHour.
	 */
	public void setTotalActionHour2(Double totalActionHour2) {
		this.totalActionHour2 = totalActionHour2;
	}

	public void setTotalClassHour(Double totalClassHour) {
		this.totalClassHour = totalClassHour;
	}

	public void setTotalClassHour2(Double totalClassHour2) {
		this.totalClassHour2 = totalClassHour2;
	}

	public void setTotalMileage(Double totalMileage) {
		this.totalMileage = totalMileage;
	}

	public void setTrainCar(String trainCar) {
		this.trainCar = trainCar;
	}

	public void setTrainCycle(Integer trainCycle) {
		this.trainCycle = trainCycle;
	}

	/**
	 * Writes the excluded copy only; trainCycle is set separately through setTrainCycle.
	 */
	public void setTrainCycle2(Integer trainCycle2) {
		this.trainCycle2 = trainCycle2;
	}

	public void setTrainItem(DictItem trainItem) {
		this.trainItem = trainItem;
	}

	/**
	 * Stores the progress object itself, unlike state and examState, which hold codes that are
	 * mapped on every read.
	 */
	public void setTrainProgress(TrainProgress trainProgress) {
		this.trainProgress = trainProgress;
	}

	public void setTruancyCount(Integer truancyCount) {
		this.truancyCount = truancyCount;
	}

	public void setWeiPei(YesNoType weiPei) {
		this.weiPei = weiPei;
	}

}
