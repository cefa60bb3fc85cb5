/*
 * Holds one student's registration, identity, contact, physical-examination and charge data as
 * private fields with getters and setters, on top of BaseEntity. Several getters build state on
 * demand: getBusinessList and getChargeItemList create empty lists when theirs is null, and
 * getSummary creates a StudentRecord whose two class-hour totals start at -1. The five total
 * getters and recountChargeItem all walk getChargeItemList, and recountChargeItem also reads
 * chargeDaybookList, so that list must be set before recounting. Property names to exclude reach
 * the superclass in two ways: the constructor registers three, and readExcludePropertys appends
 * the static excludeFields array to the superclass list.
 */
package unnamed;

import android.text.format.Time;

import com.dravofen.common.AgeRange;
import com.dravofen.common.CarType;
import com.dravofen.model.GenderType;
import com.dravofen.model.ImType;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.finance.domain.ChargeDaybook;
import com.dravofen.tm.finance.domain.ChargeItem;
import com.dravofen.tm.base.TrainKind;
import com.dravofen.tm.base.TrainType;
import com.dravofen.tm.base.TransferProgress;
import com.dravofen.tm.reg.domain.AgentBusiness;
import com.dravofen.tm.reg.domain.DriverLicenseApplyType;
import com.dravofen.tm.reg.domain.PhysicalExaminationResult;
import com.dravofen.tm.reg.domain.StudentExpired;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Needed because getBusinessList and getChargeItemList assign a raw ArrayList to typed list
 * fields, which would otherwise raise unchecked and rawtypes warnings.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class StudentRecord2 extends BaseEntity implements Serializable {
	// Marked transient, so Java serialization skips it; the getter replaces null with a new empty
	// list, so callers never see null through getBusinessList.
	private transient List<Object> businessList;
	private StudentExpired isExpired;

	// Static and shared by every instance; readExcludePropertys appends all 21 names, in this
	// order, each time it is called. Adding a field name here makes it show up in that result.
	private static String[] excludeFields = { "excludeStudentList", "chargeItemSumList", "businessList", "enterTime2", "birthday2", "birthYear2", "expiredTime2", "freezeTime2",
			"oddMakeUpDate", "evenMakeUpDate", "param1", "param2", "busId", "busId2", "busDate", "busDateFrom", "busDateTo", "chargeItemSumQuery", "readChargeItemSumList",
			"readChargeItemList", "readFeeAuditProject" };
	// These three flags default to false and are listed in excludeFields, so readExcludePropertys
	// reports them next to the other names there.
	private boolean readChargeItemSumList;
	private boolean readChargeItemList;
	private boolean readFeeAuditProject;
	// 在需要区分不同的学员时使用，放置排除学员的列表
	private transient List<StudentRecord2> excludeStudentList;

	private String identificationNumber;// 证件号码
	private String imNumber;// 通讯工具号码
	private DictItem receptionist;// 招生员
	private DictItem trainCourse;// 培训课程
	public static final String ORDER_BY_BBSJ = "BBSJ";
	private String enterTime;// 报班（入校）时间时分秒
	// Unlike enterTime, enterTime2 is named in excludeFields; birthday2, birthYear2, expiredTime2
	// and freezeTime2 split from their unsuffixed fields in the same way.
	private String enterTime2;// 报班（入校）时间

	private TrainKind kind;// 报班类型

	private DictItem channel;// 渠道信息
	private String truthfulDeclaration1;// 真实性声明1
	private String truthfulDeclaration2;// 真实性声明2
	private CarType applyAllowDriveCarType;// 申请准驾车型
	private CarType nowAllowDriveCarType;// 现准驾车型
	private DriverLicenseApplyType applyType;// 驾驶证申请类型
	private String receptionistName; // 招生人员名称
	private DictItem trainTime;
	private String lifeAddress; // 当前居住地址
	private DictItem lifeArea; // 所在区域
	private TrainType type;// 训练类型
	private String contactAddress; // 联系地址
	private String postCode; // 邮编
	private String phone; // 联系电话
	private String emergencyNumber; // 紧急电话号码
	private String mail; // 邮箱
	private DictItem comeFrom; // 来源信息

	private String metEffectiveDate;
	private PhysicalExaminationResult trunkNeck;// 躯干、颈部
	private PhysicalExaminationResult leftUpperLimb;// 左上肢
	private PhysicalExaminationResult leftLowerLimb;// 左下肢
	private PhysicalExaminationResult rightUpperLimb;// 右上肢
	private PhysicalExaminationResult rightLowerLimb;// 右下肢
	private PhysicalExaminationResult leftHearing;// 左耳听力
	private PhysicalExaminationResult rightHearing;// 右耳听力
	private PhysicalExaminationResult colorVision;// 颜色识别
	// Boxed Float, so an unset vision value stays null rather than 0; the same holds for
	// rightVision.
	private Float leftVision;// 左眼视力
	private YesNoType leftVisionIsCorrection;// 左眼视力是否矫正
	private Float rightVision;// 右眼视力
	private YesNoType rightVisionIsCorrection;// 右眼视力是否矫正
	private DictItem coachingGrid;// 所在网格区域
	private YesNoType insure;// 是否参保
	private String insureTime;// 参保时间
	private DictItem examSchool;// 考试学校
	private String fingerprint; // 指纹
	private String trainRecordNumber; // 学时记录单号

	private DictItem identificationType;// 证件类型
	private String birthday;// 出生年月时分秒
	// Read by getAge; leaving it null makes getAge return 0 instead of failing.
	private Integer birthYear;// 出生年份
	private String birthday2;// 出生年月
	private Integer birthYear2;// 出生年份

	private DictItem escortAddress;// 接送地址
	private String expiredTime;// 失效日期
	private String expiredTime2;// 失效日期
	private YesNoType freeze;// 是否冻结
	private String freezeTime;// 冻结时间
	private String freezeTime2;// 冻结时间
	private String height;// 身高
	private String identificationAddress;// 证件地址
	private String identificationExpDate;// 证件有效期限

	private GenderType sex;// 性别
	private String name;// 姓名
	// Built on first read by getSummary and registered as excluded by the constructor, so it is
	// reported among the excluded property names.
	private StudentRecord summary;// 汇总信息

	private AgentBusiness tempResidenceCertificate;// 暂住证办理记录
	private AgentBusiness medicalExaminationTable; // 体检表办理记录
	private ImType imType;// 通讯工具类型

	private YesNoType localCity;// 是否本地城市
	private YesNoType needEscort;// 是否需要接送
	private String number;
	private String photo;
	private DictItem regPoint;

	private String medicalHospital;

	private String oddMakeUpDate;// 单数日期补课
	private String evenMakeUpDate;// 双数日期补课

	private String effectiveDate;// 有效日期

	private DictItem nationality;// 国籍信息
	// Created lazily by getChargeItemList; every total getter and recountChargeItem go through
	// that getter, so none of them iterates a null list.
	private List<ChargeItem> chargeItemList;
	private DictItem examEscortAddress;
	// Both params are listed in excludeFields.
	private String param1;
	private String param2;
	// 台帐号
	private String busId;
	// 台帐号
	private String busId2;
	// 台帐日期查询使用
	private String busDate;
	// 台帐开始时间查询使用
	private String busDateFrom;
	// 台帐结束时间查询使用
	private String busDateTo;
	// Has no lazy default; recountChargeItem iterates it without a null check once the item list
	// is non-empty, so it must be set first.
	private List<ChargeDaybook> chargeDaybookList; // 收费流水记录
	private String operator; // 操作人
	private String operateTime;// 操作时间
	private String remark;// 学员备注
	private TrainModeInfo trainMode;// 培训类型
	// Boxed Integer, so null can stand for no limit set, separate from 0.
	private Integer trainTimeUpLimit; // 学时差上限
	private AgeRange ageRange; // 年龄范围

	private String trcNumber;
	private String examinationDate;// 体检日期

	// Registers three names with the superclass; totalReceivedAmount and totalOweFee are not
	// fields here but values computed by getters, and they are excluded all the same.
	public StudentRecord2() {
		// 忽略学员汇总信息
		addExcludeProperty("summary");
		// 忽略已收金额
		addExcludeProperty("totalReceivedAmount");
		addExcludeProperty("totalOweFee");
	}

	// Returns a calendar-year difference, ignoring month and day, so someone whose birthday has
	// not yet come this year is counted one year older.
	public Integer getAge() {
		// A null birthYear yields 0 rather than an exception.
		if (getBirthYear() == null) {
			return 0;
		}
		// The time is read in the GMT+8 zone, so the year rolls over at midnight there and not in
		// the device's zone.
		Time now = new Time("GMT+8");
		now.setToNow();
		// There is no range check: a birthYear later than the current year gives a negative age.
		return now.year - getBirthYear();
	}

	public AgeRange getAgeRange() {
		return ageRange;
	}

	public CarType getApplyAllowDriveCarType() {
		return applyAllowDriveCarType;
	}

	public DriverLicenseApplyType getApplyType() {
		return applyType;
	}

	public Integer getBirthYear() {
		return birthYear;
	}

	public Integer getBirthYear2() {
		return birthYear2;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBirthday2() {
		return birthday2;
	}

	public String getBusDate() {
		return busDate;
	}

	public String getBusDateFrom() {
		return busDateFrom;
	}

	public String getBusDateTo() {
		return busDateTo;
	}

	public String getBusId() {
		return busId;
	}

	public String getBusId2() {
		return busId2;
	}

	// Lazily replaces null with an empty list and keeps it, so changes made to the returned list
	// persist on this record.
	public List<Object> getBusinessList() {
		if (businessList == null) {
			businessList = new ArrayList();
		}
		return businessList;
	}

	public DictItem getChannel() {
		return channel;
	}

	public List<ChargeDaybook> getChargeDaybookList() {
		return chargeDaybookList;
	}

	// Replaces null with an empty list and stores it; after setChargeItemList(null) the next call
	// yields a fresh empty list, and the totals then come out as 0.
	public List<ChargeItem> getChargeItemList() {
		if (chargeItemList == null) {
			chargeItemList = new ArrayList();
		}
		return chargeItemList;
	}

	public DictItem getCoachingGrid() {
		return coachingGrid;
	}

	public PhysicalExaminationResult getColorVision() {
		return colorVision;
	}

	public DictItem getComeFrom() {
		return comeFrom;
	}

	public String getContactAddress() {
		return contactAddress;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public String getEmergencyNumber() {
		return emergencyNumber;
	}

	public String getEnterTime() {
		return enterTime;
	}

	public String getEnterTime2() {
		return enterTime2;
	}

	public DictItem getEscortAddress() {
		return escortAddress;
	}

	public String getEvenMakeUpDate() {
		return evenMakeUpDate;
	}

	public DictItem getExamEscortAddress() {
		return examEscortAddress;
	}

	public DictItem getExamSchool() {
		return examSchool;
	}

	public String getExaminationDate() {
		return examinationDate;
	}

	// May return null, since no default list is ever created.
	public List<StudentRecord2> getExcludeStudentList() {
		return excludeStudentList;
	}

	public String getExpiredTime() {
		return expiredTime;
	}

	public String getExpiredTime2() {
		return expiredTime2;
	}

	public String getFingerprint() {
		return fingerprint;
	}

	public YesNoType getFreeze() {
		return freeze;
	}

	public String getFreezeTime() {
		return freezeTime;
	}

	public String getFreezeTime2() {
		return freezeTime2;
	}

	public String getHeight() {
		return height;
	}

	public String getIdentificationAddress() {
		return identificationAddress;
	}

	public String getIdentificationExpDate() {
		return identificationExpDate;
	}

	public String getIdentificationNumber() {
		return identificationNumber;
	}

	public DictItem getIdentificationType() {
		return identificationType;
	}

	public String getImNumber() {
		return imNumber;
	}

	public ImType getImType() {
		return imType;
	}

	public YesNoType getInsure() {
		return insure;
	}

	public String getInsureTime() {
		return insureTime;
	}

	public StudentExpired getIsExpired() {
		return isExpired;
	}

	public TrainKind getKind() {
		return kind;
	}

	public PhysicalExaminationResult getLeftHearing() {
		return leftHearing;
	}

	public PhysicalExaminationResult getLeftLowerLimb() {
		return leftLowerLimb;
	}

	public PhysicalExaminationResult getLeftUpperLimb() {
		return leftUpperLimb;
	}

	public String getLifeAddress() {
		return lifeAddress;
	}

	public DictItem getLifeArea() {
		return lifeArea;
	}

	public String getMail() {
		return mail;
	}

	public String getMedicalHospital() {
		return medicalHospital;
	}

	public AgentBusiness getMedicalExaminationTable() {
		return medicalExaminationTable;
	}

	public String getMetEffectiveDate() {
		return metEffectiveDate;
	}

	public boolean isReadChargeItemSumList() {
		return readChargeItemSumList;
	}

	public boolean isReadChargeItemList() {
		return readChargeItemList;
	}

	public boolean isReadFeeAuditProject() {
		return readFeeAuditProject;
	}

	public String getName() {
		return name;
	}

	public DictItem getNationality() {
		return nationality;
	}

	public String getNumber() {
		return number;
	}

	public String getOddMakeUpDate() {
		return oddMakeUpDate;
	}

	// Overrides the BaseEntity accessor so the value lives in this class's own field;
	// setOperateTime likewise.
	@Override
	public String getOperateTime() {
		return operateTime;
	}

	@Override
	public String getOperator() {
		return operator;
	}

	public String getParam1() {
		return param1;
	}

	public String getParam2() {
		return param2;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoto() {
		return photo;
	}

	public String getPostCode() {
		return postCode;
	}

	public DictItem getReceptionist() {
		return receptionist;
	}

	public String getReceptionistName() {
		return receptionistName;
	}

	public DictItem getRegPoint() {
		return regPoint;
	}

	public String getRemark() {
		return remark;
	}

	public PhysicalExaminationResult getRightHearing() {
		return rightHearing;
	}

	public PhysicalExaminationResult getRightLowerLimb() {
		return rightLowerLimb;
	}

	public PhysicalExaminationResult getRightUpperLimb() {
		return rightUpperLimb;
	}

	public GenderType getSex() {
		return sex;
	}

	// Creates a default summary only while the field is null; a summary supplied through
	// setSummary is returned as it was given.
	public StudentRecord getSummary() {
		if (summary == null) {
			summary = new StudentRecord();
			// Both class-hour totals start at -1 rather than 0 on a newly created summary.
			summary.setTotalClassHour(-1D);
			summary.setTotalClassHour2(-1D);
		}
		return summary;
	}

	public AgentBusiness getTempResidenceCertificate() {
		return tempResidenceCertificate;
	}

	/**
	 * 获取全部优惠金额
	 */
	public Double getTotalDiscountAmount() {
		// Sums getDiscount over every charge item; with no items the result is 0.0, and items with
		// discounts 100 and 50 give 150.0.
		Double total = 0D;
		// Calling the getter instead of the field means a null list is replaced by an empty one,
		// which is stored as a side effect.
		for (ChargeItem item : this.getChargeItemList()) {
			total += item.getDiscount();
		}
		return total;
	}

	// Sums getOweFeeAmount over all charge items; the constructor registers totalOweFee as
	// excluded, so this computed value is reported with the excluded names.
	public Double getTotalOweFee() {
		Double total = 0D;
		for (ChargeItem item : this.getChargeItemList()) {
			total += item.getOweFeeAmount();
		}
		return total;
	}

	/**
	 * 获取全部应收金额
	 */
	public Double getTotalReceivableAmount() {
		// Adds up getAmountReceivable for each item; items receivable at 800 and 200 give 1000.0.
		Double total = 0D;
		for (ChargeItem item : this.getChargeItemList()) {
			total += item.getAmountReceivable();
		}
		return total;
	}

	/**
	 * 获取全部已收金额
	 */
	public Double getTotalReceivedAmount() {
		// Totals getAmountReceived per item; these values are rebuilt by recountChargeItem, so
		// calling it first makes this total match the daybook.
		Double total = 0D;
		for (ChargeItem item : this.getChargeItemList()) {
			total += item.getAmountReceived();
		}
		return total;
	}

	/**
	 * 获取全部标准金额
	 */
	public Double getTotalStandardAmount() {
		// Adds getStandardPrice for each item; an empty list gives 0.0.
		Double total = 0D;
		for (ChargeItem item : this.getChargeItemList()) {
			total += item.getStandardPrice();
		}
		return total;
	}

	public DictItem getTrainCourse() {
		return trainCourse;
	}

	public TrainModeInfo getTrainMode() {
		return trainMode;
	}

	public String getTrainRecordNumber() {
		return trainRecordNumber;
	}

	public DictItem getTrainTime() {
		return trainTime;
	}

	public Integer getTrainTimeUpLimit() {
		return trainTimeUpLimit;
	}

	public String getTrcNumber() {
		return trcNumber;
	}

	public PhysicalExaminationResult getTrunkNeck() {
		return trunkNeck;
	}

	public String getTruthfulDeclaration1() {
		return truthfulDeclaration1;
	}

	public String getTruthfulDeclaration2() {
		return truthfulDeclaration2;
	}

	public TrainType getType() {
		return type;
	}

	public CarType getNowAllowDriveCarType() {
		return nowAllowDriveCarType;
	}

	public YesNoType getLeftVisionIsCorrection() {
		return leftVisionIsCorrection;
	}

	public void setLeftVisionIsCorrection(YesNoType leftVisionIsCorrection) {
		this.leftVisionIsCorrection = leftVisionIsCorrection;
	}

	public YesNoType getRightVisionIsCorrection() {
		return rightVisionIsCorrection;
	}

	public void setRightVisionIsCorrection(YesNoType rightVisionIsCorrection) {
		this.rightVisionIsCorrection = rightVisionIsCorrection;
	}

	public YesNoType getNeedEscort() {
		return needEscort;
	}

	public Float getLeftVision() {
		return leftVision;
	}

	public void setLeftVision(Float leftVision) {
		this.leftVision = leftVision;
	}

	public Float getRightVision() {
		return rightVision;
	}

	public void setRightVision(Float rightVision) {
		this.rightVision = rightVision;
	}

	public void setNeedEscort(YesNoType needEscort) {
		this.needEscort = needEscort;
	}

	public YesNoType getLocalCity() {
		return localCity;
	}

	public void setLocalCity(YesNoType localCity) {
		this.localCity = localCity;
	}

	public void setAgeRange(AgeRange ageRange) {
		this.ageRange = ageRange;
	}

	public void setApplyAllowDriveCarType(CarType applyAllowDriveCarType) {
		this.applyAllowDriveCarType = applyAllowDriveCarType;
	}

	public void setApplyType(DriverLicenseApplyType applyType) {
		this.applyType = applyType;
	}

	public void setBirthYear(Integer birthYear) {
		this.birthYear = birthYear;
	}

	public void setBirthYear2(Integer birthYear2) {
		this.birthYear2 = birthYear2;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBirthday2(String birthday2) {
		this.birthday2 = birthday2;
	}

	public void setBusDate(String busDate) {
		this.busDate = busDate;
	}

	public void setBusDateFrom(String busDateFrom) {
		this.busDateFrom = busDateFrom;
	}

	public void setBusDateTo(String busDateTo) {
		this.busDateTo = busDateTo;
	}

	public void setBusId(String busId) {
		this.busId = busId;
	}

	public void setBusId2(String busId2) {
		this.busId2 = busId2;
	}

	// Passing null is allowed; getBusinessList then creates a new empty list on its next call.
	public void setBusinessList(List<Object> businessList) {
		this.businessList = businessList;
	}

	public void setChannel(DictItem channel) {
		this.channel = channel;
	}

	public void setChargeDaybookList(List<ChargeDaybook> chargeDaybookList) {
		this.chargeDaybookList = chargeDaybookList;
	}

	public void setChargeItemList(List<ChargeItem> chargeItemList) {
		this.chargeItemList = chargeItemList;
	}

	public void setCoachingGrid(DictItem coachingGrid) {
		this.coachingGrid = coachingGrid;
	}

	public void setColorVision(PhysicalExaminationResult colorVision) {
		this.colorVision = colorVision;
	}

	public void setComeFrom(DictItem comeFrom) {
		this.comeFrom = comeFrom;
	}

	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public void setEmergencyNumber(String emergencyNumber) {
		this.emergencyNumber = emergencyNumber;
	}

	public void setEnterTime(String enterTime) {
		this.enterTime = enterTime;
	}

	public void setEnterTime2(String enterTime2) {
		this.enterTime2 = enterTime2;
	}

	public void setEscortAddress(DictItem escortAddress) {
		this.escortAddress = escortAddress;
	}

	public void setEvenMakeUpDate(String evenMakeUpDate) {
		this.evenMakeUpDate = evenMakeUpDate;
	}

	public void setExamEscortAddress(DictItem examEscortAddress) {
		this.examEscortAddress = examEscortAddress;
	}

	public void setExamSchool(DictItem examSchool) {
		this.examSchool = examSchool;
	}

	public void setExaminationDate(String examinationDate) {
		this.examinationDate = examinationDate;
	}

	public void setExcludeStudentList(List<StudentRecord2> excludeStudentList) {
		this.excludeStudentList = excludeStudentList;
	}

	public void setExpiredTime(String expiredTime) {
		this.expiredTime = expiredTime;
	}

	public void setExpiredTime2(String expiredTime2) {
		this.expiredTime2 = expiredTime2;
	}

	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	public void setFreeze(YesNoType freeze) {
		this.freeze = freeze;
	}

	public void setFreezeTime(String freezeTime) {
		this.freezeTime = freezeTime;
	}

	public void setFreezeTime2(String freezeTime2) {
		this.freezeTime2 = freezeTime2;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setIdentificationAddress(String identificationAddress) {
		this.identificationAddress = identificationAddress;
	}

	public void setIdentificationExpDate(String identificationExpDate) {
		this.identificationExpDate = identificationExpDate;
	}

	public void setIdentificationNumber(String identificationNumber) {
		this.identificationNumber = identificationNumber;
	}

	public void setIdentificationType(DictItem identificationType) {
		this.identificationType = identificationType;
	}

	public void setImNumber(String imNumber) {
		this.imNumber = imNumber;
	}

	public void setImType(ImType imType) {
		this.imType = imType;
	}

	public void setInsure(YesNoType insure) {
		this.insure = insure;
	}

	public void setInsureTime(String insureTime) {
		this.insureTime = insureTime;
	}

	public void setIsExpired(StudentExpired isExpired) {
		this.isExpired = isExpired;
	}

	public void setKind(TrainKind kind) {
		this.kind = kind;
	}

	public void setLeftHearing(PhysicalExaminationResult leftHearing) {
		this.leftHearing = leftHearing;
	}

	public void setLeftLowerLimb(PhysicalExaminationResult leftLowerLimb) {
		this.leftLowerLimb = leftLowerLimb;
	}

	public void setLeftUpperLimb(PhysicalExaminationResult leftUpperLimb) {
		this.leftUpperLimb = leftUpperLimb;
	}

	public void setLifeAddress(String lifeAddress) {
		this.lifeAddress = lifeAddress;
	}

	public void setLifeArea(DictItem lifeArea) {
		this.lifeArea = lifeArea;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setMedicalHospital(String medicalHospital) {
		this.medicalHospital = medicalHospital;
	}

	public void setMedicalExaminationTable(AgentBusiness medicalExaminationTable) {
		this.medicalExaminationTable = medicalExaminationTable;
	}

	public void setMetEffectiveDate(String metEffectiveDate) {
		this.metEffectiveDate = metEffectiveDate;
	}

	public void setReadChargeItemSumList(boolean readChargeItemSumList) {
		this.readChargeItemSumList = readChargeItemSumList;
	}

	public void setReadChargeItemList(boolean readChargeItemList) {
		this.readChargeItemList = readChargeItemList;
	}

	public void setReadFeeAuditProject(boolean readFeeAuditProject) {
		this.readFeeAuditProject = readFeeAuditProject;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNationality(DictItem nationality) {
		this.nationality = nationality;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setOddMakeUpDate(String oddMakeUpDate) {
		this.oddMakeUpDate = oddMakeUpDate;
	}

	@Override
	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}

	@Override
	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setParam1(String param1) {
		this.param1 = param1;
	}

	public void setParam2(String param2) {
		this.param2 = param2;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public void setReceptionist(DictItem receptionist) {
		this.receptionist = receptionist;
	}

	public void setReceptionistName(String receptionistName) {
		this.receptionistName = receptionistName;
	}

	public void setRegPoint(DictItem regPoint) {
		this.regPoint = regPoint;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRightHearing(PhysicalExaminationResult rightHearing) {
		this.rightHearing = rightHearing;
	}

	public void setRightLowerLimb(PhysicalExaminationResult rightLowerLimb) {
		this.rightLowerLimb = rightLowerLimb;
	}

	public void setRightUpperLimb(PhysicalExaminationResult rightUpperLimb) {
		this.rightUpperLimb = rightUpperLimb;
	}

	public void setSex(GenderType sex) {
		this.sex = sex;
	}

	// Setting null makes the next getSummary call build a new default summary with -1 totals.
	public void setSummary(StudentRecord summary) {
		this.summary = summary;
	}

	public void setTempResidenceCertificate(AgentBusiness tempResidenceCertificate) {
		this.tempResidenceCertificate = tempResidenceCertificate;
	}

	public void setTrainCourse(DictItem trainCourse) {
		this.trainCourse = trainCourse;
	}

	public void setTrainMode(TrainModeInfo trainMode) {
		this.trainMode = trainMode;
	}

	public void setTrainRecordNumber(String trainRecordNumber) {
		this.trainRecordNumber = trainRecordNumber;
	}

	public void setTrainTime(DictItem trainTime) {
		this.trainTime = trainTime;
	}

	public void setTrainTimeUpLimit(Integer trainTimeUpLimit) {
		this.trainTimeUpLimit = trainTimeUpLimit;
	}

	public void setTrcNumber(String trcNumber) {
		this.trcNumber = trcNumber;
	}

	public void setTrunkNeck(PhysicalExaminationResult trunkNeck) {
		this.trunkNeck = trunkNeck;
	}

	public void setTruthfulDeclaration1(String truthfulDeclaration1) {
		this.truthfulDeclaration1 = truthfulDeclaration1;
	}

	public void setTruthfulDeclaration2(String truthfulDeclaration2) {
		this.truthfulDeclaration2 = truthfulDeclaration2;
	}

	public void setType(TrainType type) {
		this.type = type;
	}

	public void setNowAllowDriveCarType(CarType nowAllowDriveCarType) {
		this.nowAllowDriveCarType = nowAllowDriveCarType;
	}

	@Override
	public List<String> readExcludePropertys() {
		// The superclass result is added to in place and returned, so callers get the superclass
		// entries followed by the excludeFields names.
		List<String> list = super.readExcludePropertys();
		for (int i = 0; i < excludeFields.length; i++) {
			list.add(excludeFields[i]);
		}
		return list;
	}

	/**
	 * 根据ChargeDaybook重新计算收费项目的已收金额
	 */
	public void recountChargeItem() {
		// First pass: every item is reset before any amounts are added, because the second pass
		// adds onto amountReceived; without the reset a second recount would double the totals.
		// Each item is also flagged for update.
		for (ChargeItem item : this.getChargeItemList()) {
			// 重置已收金额
			item.setAmountReceived(0D);
			// 标记已收金额全部回传
			item.setIsFullTransfer(YesNoType.Y);
			// 标记本条需要更新
			item.setNeedUpdate(true);
		}
		// Second pass: each item scans the whole daybook and picks the entries whose charge item
		// id equals this item's id.
		for (ChargeItem item : this.getChargeItemList()) {
			// Counts the matching daybook entries for this item; it is only compared with zero
			// afterwards.
			int cdbAmount = 0;
			for (ChargeDaybook chargeDaybook : chargeDaybookList) {
				if (chargeDaybook.getChargeItem().getId().equals(item.getId())) {
					// 累加已收金额
					cdbAmount++;
					// Adds each matching entry's amount; entries of 300 and 200 for one item leave
					// amountReceived at 500.
					item.setAmountReceived(item.getAmountReceived() + chargeDaybook.getChargeAmount());
					// 标记是否全部回传
					if (!TransferProgress.R.equals(chargeDaybook.getTransferState())) {
						item.setIsFullTransfer(YesNoType.N);
					}
				}
			}
			// An item with no matching entries would keep the Y set in the first pass, so it is
			// set to N here; Y stays only when the item has at least one entry and all of them are
			// in state R.
			if (cdbAmount == 0) {
				// 标记此收费项目未收款
				item.setIsFullTransfer(YesNoType.N);
			}
		}
	}
}
