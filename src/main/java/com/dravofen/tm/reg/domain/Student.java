/*
 * Holds one student's registration record: personal and identity data, training choices, physical
 * examination results, and the charge items and charge daybook entries tied to the student. The
 * totals getters each walk the charge item list and sum one amount per item. recountChargeItem
 * rebuilds each item's received amount and full-transfer flag from the daybook entries, so it must
 * run before the received and owed totals can reflect the daybook. Several getters create their
 * value on first call and keep it. The constructor and readExcludePropertys extend the
 * superclass's list of property names to exclude, covering derived totals and query-only fields.
 */
package com.dravofen.tm.reg.domain;

import android.text.format.Time;

import com.dravofen.base.domain.Dictionary;
import com.dravofen.common.AgeRange;
import com.dravofen.common.CarType;
import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.model.ImType;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.TrainKind;
import com.dravofen.tm.base.TrainType;
import com.dravofen.tm.base.TransferProgress;
import com.dravofen.tm.base.domain.TrainMode;
import com.dravofen.tm.finance.domain.ChargeDaybook;
import com.dravofen.tm.finance.domain.ChargeItem;

import java.util.ArrayList;
import java.util.List;

public class Student extends Identity implements java.io.Serializable
{
	public final static String ORDER_BY_BBSJ = "BBSJ";

	/**
	 * Property names that readExcludePropertys appends to the superclass's exclusion list. They
	 * are the query-range bounds (the "2" fields and the bus date fields), helper parameters, the
	 * transient lists and the read flags. A new query-only property needs its name added here to
	 * be excluded the same way.
	 */
	private static String[] excludeFields =
	{ "excludeStudentList", "chargeItemSumList", "businessList", "enterTime2", "birthday2", "birthYear2", "expiredTime2", "freezeTime2",
			"oddMakeUpDate", "evenMakeUpDate", "param1", "param2", "busId", "busId2", "busDate", "busDateFrom", "busDateTo",
			"chargeItemSumQuery", "readChargeItemSumList", "readChargeItemList", "readFeeAuditProject" };

	/** 姓名 */
	private String name;
	/** 入学时间 */
	private String enterTime;
	/** 学号 */
	private String number;
	/** 注册点 */
	private Dictionary regPoint;
	/** 考试学校 */
	private Dictionary examSchool;
	/** 学员渠道 */
	private Dictionary channel;
	/** 驾照种类 */
	private TrainType type;
	/** 报读类型 */
	private TrainKind kind;
	/** 性别 */
	private com.dravofen.model.GenderType sex;
	/** 联系电话 */
	private String phone;
	/** 年龄 */
	public Integer getAge()
	{		
		//当前时间+8
		if(getBirthYear() == null)
		{
			// An unknown birth year yields 0 rather than null, so callers never have to unbox a
			// null age.
			return 0;
		}
		
		// The current year is taken in the GMT+8 zone, so around New Year the result follows that
		// zone's calendar and not the device's local one.
		Time now = new Time("GMT+8");
		now.setToNow();				
		// Only years are subtracted and birthday is not consulted, so someone whose birth year is
		// two before the current year gets 2 even before their birthday.
		return now.year - getBirthYear();
	}
	/** 出生年份 */
	private Integer birthYear;
	/** 出生日期 */
	private String birthday;
	/** 年龄段 */
	private AgeRange ageRange;
	/** 本地市 */
	private com.dravofen.model.YesNoType localCity;
	/** 证件类型 */
	private Dictionary identificationType;
	/** 证件号码 */
	private String identificationNumber;
	/** 证件地址 */
	private String identificationAddress;
	/** 联系地址 */
	private String contactAddress;
	/** 生活地区 */
	private Dictionary lifeArea;
	/** 居住地址 */
	private String lifeAddress;
	/** 邮政编码 */
	private String postCode;
	/** 国籍 */
	private Dictionary nationality;
	/** 身高 */
	private String height;
	/** 暂住证 */
	private AgentBusiness tempResidenceCertificate;
	/** 暂住证编号 */
	private String trcNumber;
	/** 暂住证有效期限 */
	private String effectiveDate;
	/** 体检表 */
	private AgentBusiness medicalExaminationTable;
	/** 体检表有效期 */
	private String metEffectiveDate;
	/** 申请驾驶证类型 */
	private DriverLicenseApplyType applyType;
	/** 申请准驾车型 */
	private CarType applyAllowDriveCarType;
	/** 现准驾车型 */
	private CarType nowAllowDriveCarType;
	/** 信息来源 */
	private Dictionary comeFrom;
	/** 教练格子 */
	private Dictionary coachingGrid;
	/** 训练记录卡编号 */
	private String trainRecordNumber;
	/** 训练方式 */
	private TrainMode trainMode;
	/** 训练课程 */
	private Dictionary trainCourse;
	/** 训练时间限制 */
	private Integer trainTimeUpLimit;
	/** 训练时间 */
	private Dictionary trainTime;
	/** 是否需要接送 */
	private com.dravofen.model.YesNoType needEscort;
	/** 接送地址 */
	private Dictionary escortAddress;
	/** 考试接送 */
	private Dictionary examEscortAddress;
	/** 是否过期学员 */
	private StudentExpired isExpired;
	/** 过期时间 */
	private String expiredTime;
	/** 是否冰冻学员 */
	private com.dravofen.model.YesNoType freeze;
	/** 冰冻时间 */
	private String freezeTime;
	/** 是否参加保险 */
	private com.dravofen.model.YesNoType insure;
	/** 电子邮箱 */
	private String mail;
	/** IM类型 */
	private ImType imType;
	/** IM号码 */
	private String imNumber;
	/** 照片 */
	private String photo;
	/** 指纹 */
	private String fingerprint;
	/** 色觉试验 */
	private PhysicalExaminationResult colorVision;
	/** 左眼视力 */
	private Float leftVision;
	/** 右眼视力 */
	private Float rightVision;
	/** 左眼是否矫正 */
	private com.dravofen.model.YesNoType leftVisionIsCorrection;
	/** 右眼是否矫正 */
	private com.dravofen.model.YesNoType rightVisionIsCorrection;
	/** 左耳听力 */
	private PhysicalExaminationResult leftHearing;
	/** 右耳听力 */
	private PhysicalExaminationResult rightHearing;
	/** 左上肢 */
	private PhysicalExaminationResult leftUpperLimb;
	/** 右上肢 */
	private PhysicalExaminationResult rightUpperLimb;
	/** 左下肢 */
	private PhysicalExaminationResult leftLowerLimb;
	/** 右下肢 */
	private PhysicalExaminationResult rightLowerLimb;
	/** 躯干和颈部 */
	private PhysicalExaminationResult trunkNeck;
	/** 体检日期 */
	private String examinationDate;
	/** 体检医院 */
	private String medicalHospital;
	/** 诚信申明1 */
	private String truthfulDeclaration1;
	/** 诚信申明2 */
	private String truthfulDeclaration2;
	/** 备注 */
	private String remark;

	/**
	 * These two fields back the overridden getOperateTime, setOperateTime, getOperator and
	 * setOperator below.
	 */
	private String operateTime;
	private String operator;

	/**
	 * Created on demand by getSummary. It is excluded by name in the constructor.
	 */
	private Summary summary;

	/** 收费明细 */
	private List<ChargeItem> chargeItemList;
	/** 收费流水 */
	private List<ChargeDaybook> chargeDaybookList;

	/** 进入时间2 */
	private String enterTime2;
	/** 出生年份2 */
	private Integer birthYear2;
	/** 出生日期2 */
	private String birthday2;
	/** 过期时间2 */
	private String expiredTime2;
	/** 冰冻时间2 */
	private String freezeTime2;
	/** 排除学员 */
	private transient List<Student> excludeStudentList;
	
	/**
	 * Transient, so it is not written by Java serialization; getBusinessList creates an empty list
	 * on first access.
	 */
	private transient List<StudentBusiness> businessList;
	/** 偶补补选开始时间 */
	private String evenMakeUpDate;
	/** 奇补补选开始时间 */
	private String oddMakeUpDate;

	/** 业务时间 */
	private String busDate;
	/** 业务时间起 */
	private String busDateFrom;
	/** 业务时间止 */
	private String busDateTo;
	/** 业务ID */
	private String busId;
	/** 业务ID2 */
	private String busId2;
	/** 参数1 */
	private String param1;
	/** 参数2 */
	private String param2;
	

	/** 是否读取收费明细 */
	private boolean readChargeItemList;
	/** 是否读取收费明细统计 */
	private boolean readChargeItemSumList;
	/** 是否读取费用审核项目 */
	private boolean readFeeAuditProject;		

	/**
	 * The constructor registers three names through the inherited addExcludeProperty, in addition
	 * to the static excludeFields list that readExcludePropertys adds later.
	 */
	public Student()
	{
		// 统计不注入此属性;
		addExcludeProperty("summary");
		// These two names match the computed getters getTotalReceivedAmount and getTotalOweFee,
		// which have no backing field and no setter.
		addExcludeProperty("totalReceivedAmount");
		addExcludeProperty("totalOweFee");
		
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getEnterTime()
	{
		return enterTime;
	}

	public void setEnterTime(String enterTime)
	{
		this.enterTime = enterTime;
	}

	public String getNumber()
	{
		return number;
	}

	public void setNumber(String number)
	{
		this.number = number;
	}

	public Dictionary getRegPoint()
	{
		return regPoint;
	}

	public void setRegPoint(Dictionary regPoint)
	{
		this.regPoint = regPoint;
	}

	public Dictionary getExamSchool()
	{
		return examSchool;
	}

	public void setExamSchool(Dictionary examSchool)
	{
		this.examSchool = examSchool;
	}

	public Dictionary getChannel()
	{
		return channel;
	}

	public void setChannel(Dictionary channel)
	{
		this.channel = channel;
	}

	public TrainType getType()
	{
		return type;
	}

	public void setType(TrainType type)
	{
		this.type = type;
	}

	public TrainKind getKind()
	{
		return kind;
	}

	public void setKind(TrainKind kind)
	{
		this.kind = kind;
	}

	public com.dravofen.model.GenderType getSex()
	{
		return sex;
	}

	public void setSex(com.dravofen.model.GenderType sex)
	{
		this.sex = sex;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	
	/**
	 * Read by getAge; a null value makes getAge return 0.
	 */
	public Integer getBirthYear()
	{
		return birthYear;
	}

	public void setBirthYear(Integer birthYear)
	{
		this.birthYear = birthYear;
	}

	public String getBirthday()
	{
		return birthday;
	}

	public void setBirthday(String birthday)
	{
		this.birthday = birthday;
	}

	public AgeRange getAgeRange()
	{
		return ageRange;
	}

	public void setAgeRange(AgeRange ageRange)
	{
		this.ageRange = ageRange;
	}

	public com.dravofen.model.YesNoType getLocalCity()
	{
		return localCity;
	}

	public void setLocalCity(com.dravofen.model.YesNoType localCity)
	{
		this.localCity = localCity;
	}

	public Dictionary getIdentificationType()
	{
		return identificationType;
	}

	public void setIdentificationType(Dictionary identificationType)
	{
		this.identificationType = identificationType;
	}

	public String getIdentificationNumber()
	{
		return identificationNumber;
	}

	public void setIdentificationNumber(String identificationNumber)
	{
		this.identificationNumber = identificationNumber;
	}

	public String getIdentificationAddress()
	{
		return identificationAddress;
	}

	public void setIdentificationAddress(String identificationAddress)
	{
		this.identificationAddress = identificationAddress;
	}

	public String getContactAddress()
	{
		return contactAddress;
	}

	public void setContactAddress(String contactAddress)
	{
		this.contactAddress = contactAddress;
	}

	public Dictionary getLifeArea()
	{
		return lifeArea;
	}

	public void setLifeArea(Dictionary lifeArea)
	{
		this.lifeArea = lifeArea;
	}

	public String getLifeAddress()
	{
		return lifeAddress;
	}

	public void setLifeAddress(String lifeAddress)
	{
		this.lifeAddress = lifeAddress;
	}

	public String getPostCode()
	{
		return postCode;
	}

	public void setPostCode(String postCode)
	{
		this.postCode = postCode;
	}

	public Dictionary getNationality()
	{
		return nationality;
	}

	public void setNationality(Dictionary nationality)
	{
		this.nationality = nationality;
	}

	public String getHeight()
	{
		return height;
	}

	public void setHeight(String height)
	{
		this.height = height;
	}

	public AgentBusiness getTempResidenceCertificate()
	{
		return tempResidenceCertificate;
	}

	public void setTempResidenceCertificate(AgentBusiness tempResidenceCertificate)
	{
		this.tempResidenceCertificate = tempResidenceCertificate;
	}

	public String getTrcNumber()
	{
		return trcNumber;
	}

	public void setTrcNumber(String trcNumber)
	{
		this.trcNumber = trcNumber;
	}

	public String getEffectiveDate()
	{
		return effectiveDate;
	}

	public void setEffectiveDate(String effectiveDate)
	{
		this.effectiveDate = effectiveDate;
	}

	public AgentBusiness getMedicalExaminationTable()
	{
		return medicalExaminationTable;
	}

	public void setMedicalExaminationTable(AgentBusiness medicalExaminationTable)
	{
		this.medicalExaminationTable = medicalExaminationTable;
	}

	public String getMetEffectiveDate()
	{
		return metEffectiveDate;
	}

	public void setMetEffectiveDate(String metEffectiveDate)
	{
		this.metEffectiveDate = metEffectiveDate;
	}

	public DriverLicenseApplyType getApplyType()
	{
		return applyType;
	}

	public void setApplyType(DriverLicenseApplyType applyType)
	{
		this.applyType = applyType;
	}

	public CarType getApplyAllowDriveCarType()
	{
		return applyAllowDriveCarType;
	}

	public void setApplyAllowDriveCarType(CarType applyAllowDriveCarType)
	{
		this.applyAllowDriveCarType = applyAllowDriveCarType;
	}

	public CarType getNowAllowDriveCarType()
	{
		return nowAllowDriveCarType;
	}

	public void setNowAllowDriveCarType(CarType nowAllowDriveCarType)
	{
		this.nowAllowDriveCarType = nowAllowDriveCarType;
	}

	public Dictionary getComeFrom()
	{
		return comeFrom;
	}

	public void setComeFrom(Dictionary comeFrom)
	{
		this.comeFrom = comeFrom;
	}

	public Dictionary getCoachingGrid()
	{
		return coachingGrid;
	}

	public void setCoachingGrid(Dictionary coachingGrid)
	{
		this.coachingGrid = coachingGrid;
	}

	public String getTrainRecordNumber()
	{
		return trainRecordNumber;
	}

	public void setTrainRecordNumber(String trainRecordNumber)
	{
		this.trainRecordNumber = trainRecordNumber;
	}

	public TrainMode getTrainMode()
	{
		return trainMode;
	}

	public void setTrainMode(TrainMode trainMode)
	{
		this.trainMode = trainMode;
	}

	public Dictionary getTrainCourse()
	{
		return trainCourse;
	}

	public void setTrainCourse(Dictionary trainCourse)
	{
		this.trainCourse = trainCourse;
	}

	public Integer getTrainTimeUpLimit()
	{
		return trainTimeUpLimit;
	}

	public void setTrainTimeUpLimit(Integer trainTimeUpLimit)
	{
		this.trainTimeUpLimit = trainTimeUpLimit;
	}

	public Dictionary getTrainTime()
	{
		return trainTime;
	}

	public void setTrainTime(Dictionary trainTime)
	{
		this.trainTime = trainTime;
	}

	public com.dravofen.model.YesNoType getNeedEscort()
	{
		return needEscort;
	}

	public void setNeedEscort(com.dravofen.model.YesNoType needEscort)
	{
		this.needEscort = needEscort;
	}

	public Dictionary getEscortAddress()
	{
		return escortAddress;
	}

	public void setEscortAddress(Dictionary escortAddress)
	{
		this.escortAddress = escortAddress;
	}

	public Dictionary getExamEscortAddress()
	{
		return examEscortAddress;
	}

	public void setExamEscortAddress(Dictionary examEscortAddress)
	{
		this.examEscortAddress = examEscortAddress;
	}

	/**
	 * Its value is a StudentExpired rather than the YesNoType used by the freeze flag.
	 */
	public StudentExpired getIsExpired()
	{
		return isExpired;
	}

	public void setIsExpired(StudentExpired isExpired)
	{
		this.isExpired = isExpired;
	}

	public String getExpiredTime()
	{
		return expiredTime;
	}

	public void setExpiredTime(String expiredTime)
	{
		this.expiredTime = expiredTime;
	}

	public com.dravofen.model.YesNoType getFreeze()
	{
		return freeze;
	}

	public void setFreeze(com.dravofen.model.YesNoType freeze)
	{
		this.freeze = freeze;
	}

	public String getFreezeTime()
	{
		return freezeTime;
	}

	public void setFreezeTime(String freezeTime)
	{
		this.freezeTime = freezeTime;
	}

	public String getMail()
	{
		return mail;
	}

	public void setMail(String mail)
	{
		this.mail = mail;
	}

	public ImType getImType()
	{
		return imType;
	}

	public void setImType(ImType imType)
	{
		this.imType = imType;
	}

	public String getImNumber()
	{
		return imNumber;
	}

	public void setImNumber(String imNumber)
	{
		this.imNumber = imNumber;
	}

	public String getPhoto()
	{
		return photo;
	}

	public void setPhoto(String photo)
	{
		this.photo = photo;
	}

	
	public String getFingerprint()
	{
		return fingerprint;
	}

	public void setFingerprint(String fingerprint)
	{
		this.fingerprint = fingerprint;
	}

	public PhysicalExaminationResult getColorVision()
	{
		return colorVision;
	}

	public void setColorVision(PhysicalExaminationResult ColorVision)
	{
		this.colorVision = ColorVision;
	}

	public Float getLeftVision()
	{
		return leftVision;
	}

	public void setLeftVision(Float LeftVision)
	{
		this.leftVision = LeftVision;
	}

	public Float getRightVision()
	{
		return rightVision;
	}

	public void setRightVision(Float RightVision)
	{
		this.rightVision = RightVision;
	}

	public com.dravofen.model.YesNoType getLeftVisionIsCorrection()
	{
		return leftVisionIsCorrection;
	}

	public void setLeftVisionIsCorrection(com.dravofen.model.YesNoType LeftVisionIsCorrection)
	{
		this.leftVisionIsCorrection = LeftVisionIsCorrection;
	}

	public com.dravofen.model.YesNoType getRightVisionIsCorrection()
	{
		return rightVisionIsCorrection;
	}

	public void setRightVisionIsCorrection(com.dravofen.model.YesNoType RightVisionIsCorrection)
	{
		this.rightVisionIsCorrection = RightVisionIsCorrection;
	}

	public PhysicalExaminationResult getLeftHearing()
	{
		return leftHearing;
	}

	public void setLeftHearing(PhysicalExaminationResult LeftHearing)
	{
		this.leftHearing = LeftHearing;
	}

	public PhysicalExaminationResult getRightHearing()
	{
		return rightHearing;
	}

	public void setRightHearing(PhysicalExaminationResult RightHearing)
	{
		this.rightHearing = RightHearing;
	}

	public PhysicalExaminationResult getLeftUpperLimb()
	{
		return leftUpperLimb;
	}

	public void setLeftUpperLimb(PhysicalExaminationResult LeftUpperLimb)
	{
		this.leftUpperLimb = LeftUpperLimb;
	}

	public PhysicalExaminationResult getRightUpperLimb()
	{
		return rightUpperLimb;
	}

	public void setRightUpperLimb(PhysicalExaminationResult RightUpperLimb)
	{
		this.rightUpperLimb = RightUpperLimb;
	}

	public PhysicalExaminationResult getLeftLowerLimb()
	{
		return leftLowerLimb;
	}

	public void setLeftLowerLimb(PhysicalExaminationResult LeftLowerLimb)
	{
		this.leftLowerLimb = LeftLowerLimb;
	}

	public PhysicalExaminationResult getRightLowerLimb()
	{
		return rightLowerLimb;
	}

	public void setRightLowerLimb(PhysicalExaminationResult RightLowerLimb)
	{
		this.rightLowerLimb = RightLowerLimb;
	}

	public PhysicalExaminationResult getTrunkNeck()
	{
		return trunkNeck;
	}

	public void setTrunkNeck(PhysicalExaminationResult TrunkNeck)
	{
		this.trunkNeck = TrunkNeck;
	}

	public String getExaminationDate()
	{
		return examinationDate;
	}

	public void setExaminationDate(String ExaminationDate)
	{
		this.examinationDate = ExaminationDate;
	}

	public String getMedicalHospital()
	{
		return medicalHospital;
	}

	public void setMedicalHospital(String MedicalHospital)
	{
		this.medicalHospital = MedicalHospital;
	}

	public String getTruthfulDeclaration1()
	{
		return truthfulDeclaration1;
	}

	public void setTruthfulDeclaration1(String TruthfulDeclaration1)
	{
		this.truthfulDeclaration1 = TruthfulDeclaration1;
	}

	public String getTruthfulDeclaration2()
	{
		return truthfulDeclaration2;
	}

	public void setTruthfulDeclaration2(String TruthfulDeclaration2)
	{
		this.truthfulDeclaration2 = TruthfulDeclaration2;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	/**
	 * These overrides read and write this class's own operateTime and operator fields declared
	 * above.
	 */
	@Override
	public String getOperateTime()
	{
		return operateTime;
	}

	@Override
	public void setOperateTime(String operateTime)
	{
		this.operateTime = operateTime;
	}

	@Override
	public String getOperator()
	{
		return operator;
	}

	@Override
	public void setOperator(String operator)
	{
		this.operator = operator;
	}

	/**
	 * On first call, or after setSummary(null), a new Summary is built and stored, so later calls
	 * return the same instance.
	 */
	public Summary getSummary()
	{
		if (summary == null)
		{
			summary = new Summary();
			// Both class hour totals start at -1 rather than the Summary default. Code comparing
			// them with 0 will see these values until real totals are set.
			summary.setTotalClassHour(-1d);
			summary.setTotalClassHour2(-1d);
		}
		return summary;
	}

	public void setSummary(Summary summary)
	{
		this.summary = summary;
	}

	/**
	 * Never returns null: a missing list is replaced by a stored empty ArrayList. Items added to
	 * the returned list therefore stay on the student, and every total and recountChargeItem read
	 * through this getter.
	 */
	public List<ChargeItem> getChargeItemList()
	{
		if (chargeItemList == null)
		{
			chargeItemList = new ArrayList<ChargeItem>();
		}
		return chargeItemList;
	}

	public void setChargeItemList(List<ChargeItem> chargeItemList)
	{
		this.chargeItemList = chargeItemList;
	}

	/**
	 * Unlike the charge item getter, this one creates nothing and returns null until
	 * setChargeDaybookList is called. recountChargeItem iterates it directly, so it must be set
	 * first.
	 */
	public List<ChargeDaybook> getChargeDaybookList()
	{
		return chargeDaybookList;
	}

	public void setChargeDaybookList(List<ChargeDaybook> chargeDaybookList)
	{
		this.chargeDaybookList = chargeDaybookList;
	}

	/**
	 * Transient like businessList, so Java serialization drops it. Its name is also in
	 * excludeFields.
	 */
	public List<Student> getExcludeStudentList()
	{
		return excludeStudentList;
	}

	public void setExcludeStudentList(List<Student> excludeStudentList)
	{
		this.excludeStudentList = excludeStudentList;
	}

	public String getEnterTime2()
	{
		return enterTime2;
	}

	public void setEnterTime2(String enterTime2)
	{
		this.enterTime2 = enterTime2;
	}

	

	/**
	 * One of the paired "2" fields. Each is listed in excludeFields together with its plain
	 * counterpart's partner.
	 */
	public Integer getBirthYear2()
	{
		return birthYear2;
	}

	public void setBirthYear2(Integer birthYear2)
	{
		this.birthYear2 = birthYear2;
	}

	public String getBirthday2()
	{
		return birthday2;
	}

	public void setBirthday2(String birthday2)
	{
		this.birthday2 = birthday2;
	}

	public String getExpiredTime2()
	{
		return expiredTime2;
	}

	public void setExpiredTime2(String expiredTime2)
	{
		this.expiredTime2 = expiredTime2;
	}

	public String getFreezeTime2()
	{
		return freezeTime2;
	}

	public void setFreezeTime2(String freezeTime2)
	{
		this.freezeTime2 = freezeTime2;
	}

	
	/**
	 * Returns a stored list, creating an empty one when none is set, so callers can add to it
	 * directly.
	 */
	public List<StudentBusiness> getBusinessList()
	{
		if (businessList == null)
		{
			businessList = new ArrayList<StudentBusiness>();
		}
		return businessList;
	}
	
	

	public void setBusinessList(List<StudentBusiness> businessList)
	{
		this.businessList = businessList;
	}

	public String getEvenMakeUpDate()
	{
		return evenMakeUpDate;
	}

	public void setEvenMakeUpDate(String evenMakeUpDate)
	{
		this.evenMakeUpDate = evenMakeUpDate;
	}

	public String getOddMakeUpDate()
	{
		return oddMakeUpDate;
	}

	public void setOddMakeUpDate(String oddMakeUpDate)
	{
		this.oddMakeUpDate = oddMakeUpDate;
	}

	
	public String getBusDate()
	{
		return busDate;
	}

	public void setBusDate(String busDate)
	{
		this.busDate = busDate;
	}

	

	public String getBusDateFrom()
	{
		return busDateFrom;
	}

	public void setBusDateFrom(String busDateFrom)
	{
		this.busDateFrom = busDateFrom;
	}

	public String getBusDateTo()
	{
		return busDateTo;
	}

	public void setBusDateTo(String busDateTo)
	{
		this.busDateTo = busDateTo;
	}

	public String getBusId()
	{
		return busId;
	}

	public void setBusId(String busId)
	{
		this.busId = busId;
	}

	public String getBusId2()
	{
		return busId2;
	}

	public void setBusId2(String busId2)
	{
		this.busId2 = busId2;
	}

	public String getParam1()
	{
		return param1;
	}

	public void setParam1(String param1)
	{
		this.param1 = param1;
	}

	public String getParam2()
	{
		return param2;
	}

	public void setParam2(String param2)
	{
		this.param2 = param2;
	}

	

	/**
	 * These three flags are listed in excludeFields. They only carry a caller's choice and nothing
	 * in this class reads them.
	 */
	public boolean isReadChargeItemList()
	{
		return readChargeItemList;
	}

	public void setReadChargeItemList(boolean readChargeItemList)
	{
		this.readChargeItemList = readChargeItemList;
	}

	public boolean isReadChargeItemSumList()
	{
		return readChargeItemSumList;
	}

	public void setReadChargeItemSumList(boolean readChargeItemSumList)
	{
		this.readChargeItemSumList = readChargeItemSumList;
	}

	public boolean isReadFeeAuditProject()
	{
		return readFeeAuditProject;
	}

	public void setReadFeeAuditProject(boolean readFeeAuditProject)
	{
		this.readFeeAuditProject = readFeeAuditProject;
	}	
	
	

	public com.dravofen.model.YesNoType getInsure()
	{
		return insure;
	}

	public void setInsure(com.dravofen.model.YesNoType insure)
	{
		this.insure = insure;
	}
	
	

	/**
	 * Backed by the insureTime field declared at the end of the class.
	 */
	public String getInsureTime()
	{
		return insureTime;
	}

	public void setInsureTime(String insureTime)
	{
		this.insureTime = insureTime;
	}

	/**
	 * Two passes over the charge items. The first resets every item. The second rebuilds each item
	 * from the daybook entries whose charge item id matches. Resetting first keeps repeated calls
	 * from adding the same entries twice. Each match costs one scan of the whole daybook, so work
	 * grows with items times entries.
	 */
	public void recountChargeItem()
	{
		// 清空统计数据;
		for (ChargeItem ci : getChargeItemList())
		{
			// Received amounts start again from zero so the second pass can accumulate them.
			ci.setAmountReceived(0.0);
			// Every item is first assumed fully transferred; the second pass can only lower this
			// to N.
			ci.setIsFullTransfer(YesNoType.Y);
			// Every item is flagged for update, even when its recomputed values end up unchanged.
			ci.setNeedUpdate(true);
		}

		for (ChargeItem ci : getChargeItemList())
		{
			int hasCi = 0;
			for (ChargeDaybook day : getChargeDaybookList())
			{
				// Matching compares ids with equals, called on the entry's charge item id, so each
				// entry needs a charge item with a non-null id.
				if (day.getChargeItem().getId().equals(ci.getId()))
				{
					hasCi++;
					// Amounts add up per item. Entries of 100 and 50 for the same item leave it
					// with 150 received.
					ci.setAmountReceived(ci.getAmountReceived() + day.getChargeAmount());
					// A single matching entry whose transfer state is anything other than R marks
					// the whole item as not fully transferred.
					if (TransferProgress.R != day.getTransferState())
					{
						ci.setIsFullTransfer(YesNoType.N);
					}
				}
			}
			// An item with no daybook entries at all is marked N. Example: item A with entries
			// (100, R) and (50, R) ends at 150 and Y. Item B with (30, R) and (20, another state)
			// ends at 50 and N. Item C with no entries ends at 0 and N.
			if (hasCi == 0)
			{
				ci.setIsFullTransfer(YesNoType.N);
			}
		}
	}

	/**
	 * Sums each item's standard price into a boxed Double; an empty list gives 0.0.
	 */
	public Double getTotalStandardAmount()
	{
		Double ret = 0.0;
		for (ChargeItem ci : getChargeItemList())
		{
			// Each addition unboxes both the running total and the item's value before re-boxing
			// the sum.
			ret += ci.getStandardPrice();
		}
		return ret;
	}

	/**
	 * Same summation as above over each item's discount.
	 */
	public Double getTotalDiscountAmount()
	{
		Double ret = 0.0;
		for (ChargeItem ci : getChargeItemList())
		{
			ret += ci.getDiscount();
		}
		return ret;
	}

	/**
	 * Same summation over each item's receivable amount.
	 */
	public Double getTotalReceivableAmount()
	{
		Double ret = 0.0;
		for (ChargeItem ci : getChargeItemList())
		{
			ret += ci.getAmountReceivable();
		}
		return ret;
	}

	/**
	 * Sums the received amounts, which recountChargeItem recomputes from the daybook. Without a
	 * prior recount the total reflects whatever values the items were loaded with.
	 */
	public Double getTotalReceivedAmount()
	{
		Double ret = 0.0;
		for (ChargeItem ci : getChargeItemList())
		{
			ret += ci.getAmountReceived();
		}
		return ret;
	}
	
	/**
	 * Sums each item's owed balance as reported by the item itself; the two loops above are not
	 * used to derive it.
	 */
	public Double getTotalOweFee()
	{
		Double ret = 0.0;
		for (ChargeItem chargeItem : getChargeItemList())
		{ 
			// 真实欠费余额;
			ret += chargeItem.getOweFeeAmount();
		}
		return ret;
	}

	/**
	 * Starts from the superclass's list and appends every name in excludeFields, in array order.
	 * The names registered in the constructor through addExcludeProperty are handled by the
	 * superclass, not by this loop.
	 */
	@Override
	public List<String> readExcludePropertys()
	{
		List<String> list = super.readExcludePropertys();
		
		for (int i = 0; i < excludeFields.length; i++)
		{
			String exclude = excludeFields[i];
			list.add(exclude);
		}
		
		return list;
	}

	/**
	 * Backing field for getInsureTime and setInsureTime. It is not in excludeFields.
	 */
	private String insureTime;
}
