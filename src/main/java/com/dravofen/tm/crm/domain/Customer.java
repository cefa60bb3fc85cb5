/*
 * Holds one customer's record: name, sex and contact details, the source and source mode of the
 * lead, maturity, hot flag and status, amounts paid, follow-up times and the next step, the chosen
 * train type, kind and course, the registration date and point, the owning user or pool, expiry,
 * the linked student record, the coach, and agent fee handling. Apart from readExcludePropertys,
 * each method only returns or overwrites one field without checks, so every reference field may be
 * null. readExcludePropertys adds the six names held in excludeFields to the base class's list of
 * excluded properties.
 */
package com.dravofen.tm.crm.domain;

import com.dravofen.base.domain.Dictionary;
import com.dravofen.common.AgeRange;
import com.dravofen.common.CarType;
import com.dravofen.common.PayMode;
import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.model.GenderType;
import com.dravofen.model.ImType;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.TrainKind;
import com.dravofen.tm.base.TrainType;
import com.dravofen.tm.hr.domain.CoachBusiness;
import com.dravofen.tm.hr.domain.Human;
import unnamed.StudentRecord2;
import com.dravofen.tm.reg.domain.StudentBusiness;

import java.util.List;

/**
 * 客户
 *
 */
public class Customer extends Identity implements StudentBusiness, CoachBusiness {
	//CHECKSTYLE:OFF
	private static String[] excludeFields = {"busType","busDate","createTime2",
			"conactTime2","nextTime2","regDate2"};
	
    // 姓名
    private String name;
    // 性别
    private GenderType sex;
    // 客户类型
    private CustomerType type;
    // 客户来源
    private CustomerSource source;
    // 客户来源方式: 在线QQ,在线旺旺,电话咨询/自己打入,短信咨询,门市咨询,在线MSN,其他,微信公众号，微信朋友圈，网站,微博
    // ，违章见面
    private CustomerSourceMode sourceMode;
    // 成熟度 ABCD
    private CustomerMaturity maturity;
    // 热门客户(Y:是 N:否)
    private YesNoType hotCustomer;
    // 联系电话
    private String phone;
    // 联系手机
    private String mobile;
    // IM类型
    private ImType imType;
    // IM帐号
    private String imNumber;
    // 电子邮箱
    private String email;
    // 本地市区
    private YesNoType localCity;
    // 区域
    private Dictionary area;
    // 地址
    private String address;
    // 年龄段
    private AgeRange ageRange;
    // 空闲时间
    private Dictionary freeTime;
    // 驾照车型
    private CarType carType;
    // 付款方式
    private PayMode payMode;
    // 预付定金
    private Double preAmount;
    // 实收金额
    private Double factAmount;
    // 联系次数
    private Integer linkCount;
    
    // 创建时间(对象存储)
    private String createTime;
    // 最后联系时间
    private String conactTime;
    // 下次联系时间
    private String nextTime;
    // 下次联系内容
    private String nextContent;

    /**
     * busType and busDate are reached only through their accessors. readExcludePropertys lists
     * both, so they are reported as excluded alongside the base class's entries.
     */
    private String busType;
    private String busDate;
    
    /**
     * Each *2 field is stored apart from its namesake, so conactTime2 and conactTime can differ.
     * No method here copies one to the other, and all four *2 fields are listed in excludeFields.
     */
    private String conactTime2;
    private String createTime2;
    private String nextTime2;
    private String regDate2;
    
    // 学习品种
    private TrainType trainType;
    // 学习车型
    private TrainKind trainKind;
    // 学习课程
    private Dictionary trainCourse;
    // 学员身份
    private StudentRecord2 student;
    // 咨询时间\注册时间\入学时间
    private String regDate;
    // 注册地点
    private Dictionary regPoint;

    // 客户归属类型(USER:人员;ROLE:公共池;EMPTY:未分配)
    private String ownerType;
    // 资源所属人(当前归属用户[可在系统转入转出])，目前显示codeName
    private String owner;
    // 资源所属人
    private String ownerId;
    
    // 过期时间
    private String expiryDate;
    /**
     * This is a primitive boolean, so an unset value reads as false rather than null, unlike the
     * YesNoType expired flag. Nothing in this class links the two flags or derives either one from
     * expiryDate.
     */
    private boolean dueExpire;
    // 客户动态：0：未跟踪 1：跟踪中 2：已停止跟踪 3：废弃 4：已报名
    private CustomerStatus status;
    // 存在多条记录
    private YesNoType existMultipleRecord;
    // 系统是否自动推荐
    private YesNoType recommendMyCoach;
    // 教练(Human id)
    private Human coach;
    // 介绍费处理方式
    private Dictionary agentFeeProcessMode;
    // 是否结算
    private YesNoType agentFeeSettle;
    // 是否过期
    private YesNoType expired;
    // 备注
    private String remark;
    // 创建日期(人工输入)
    private String createDate;
    // 创建者
    private String creator;
    // 修改日期(人工输入)
    private String updateDate;

    // 练车场地
    private Dictionary trainGround;

    /**
     * expiryDate is a plain string with no format check, and setting it changes neither dueExpire
     * nor expired.
     */
    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    /**
     * isDueExpire and getDueExpire (further down) return the same field, so either accessor name
     * reads it.
     */
    public boolean isDueExpire() {
        return dueExpire;
    }

    public void setDueExpire(boolean dueExpire) {
        this.dueExpire = dueExpire;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GenderType getSex() {
        return this.sex;
    }

    public void setSex(GenderType sex) {
        this.sex = sex;
    }

    public CustomerType getType() {
        return type;
    }

    public void setType(CustomerType type) {
        this.type = type;
    }

    public CustomerSource getSource() {
        return source;
    }

    public void setSource(CustomerSource source) {
        this.source = source;
    }

    public CustomerSourceMode getSourceMode() {
        return sourceMode;
    }

    public void setSourceMode(CustomerSourceMode sourceMode) {
        this.sourceMode = sourceMode;
    }

    public CustomerMaturity getMaturity() {
        return maturity;
    }

    public void setMaturity(CustomerMaturity maturity) {
        this.maturity = maturity;
    }

    public YesNoType getHotCustomer() {
        return hotCustomer;
    }

    public void setHotCustomer(YesNoType hotCustomer) {
        this.hotCustomer = hotCustomer;
    }

    /**
     * phone and mobile are separate strings, and neither setter validates or normalises the
     * number.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public ImType getImType() {
        return imType;
    }

    public void setImType(ImType imType) {
        this.imType = imType;
    }

    public String getImNumber() {
        return imNumber;
    }

    public void setImNumber(String imNumber) {
        this.imNumber = imNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public YesNoType getLocalCity() {
        return localCity;
    }

    public void setLocalCity(YesNoType localCity) {
        this.localCity = localCity;
    }

    /**
     * area, freeTime, trainCourse, regPoint, agentFeeProcessMode and trainGround all hold
     * Dictionary entries, and each is set independently.
     */
    public Dictionary getArea() {
        return area;
    }

    public void setArea(Dictionary area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public AgeRange getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(AgeRange ageRange) {
        this.ageRange = ageRange;
    }

    public Dictionary getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(Dictionary freeTime) {
        this.freeTime = freeTime;
    }

    public CarType getCarType() {
        return carType;
    }

    public void setCarType(CarType carType) {
        this.carType = carType;
    }

    public PayMode getPayMode() {
        return payMode;
    }

    public void setPayMode(PayMode payMode) {
        this.payMode = payMode;
    }

    /**
     * Amounts are boxed Doubles, so an unset preAmount or factAmount is null and throws
     * NullPointerException when unboxed in arithmetic. Binary floating point also cannot hold most
     * decimal fractions exactly; for example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    public Double getPreAmount() {
        return preAmount;
    }

    public void setPreAmount(Double preAmount) {
        this.preAmount = preAmount;
    }

    public Double getFactAmount() {
        return factAmount;
    }

    public void setFactAmount(Double factAmount) {
        this.factAmount = factAmount;
    }

    /**
     * linkCount is only stored here. No method in this class increments it when conactTime
     * changes.
     */
    public Integer getLinkCount() {
        return linkCount;
    }

    public void setLinkCount(Integer linkCount) {
        this.linkCount = linkCount;
    }

    /**
     * createTime, conactTime, nextTime and regDate are strings, so comparisons on them are textual
     * and rely on callers using one consistent format.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getConactTime() {
        return conactTime;
    }

    public void setConactTime(String conactTime) {
        this.conactTime = conactTime;
    }

    public String getNextTime() {
        return nextTime;
    }

    public void setNextTime(String nextTime) {
        this.nextTime = nextTime;
    }

    public String getNextContent() {
        return nextContent;
    }

    public void setNextContent(String nextContent) {
        this.nextContent = nextContent;
    }

    public TrainType getTrainType() {
        return trainType;
    }

    public void setTrainType(TrainType trainType) {
        this.trainType = trainType;
    }

    public TrainKind getTrainKind() {
        return trainKind;
    }

    public void setTrainKind(TrainKind trainKind) {
        this.trainKind = trainKind;
    }

    public Dictionary getTrainCourse() {
        return trainCourse;
    }

    public void setTrainCourse(Dictionary trainCourse) {
        this.trainCourse = trainCourse;
    }

    /**
     * Implements the StudentBusiness accessor by returning the StudentRecord2 held in student,
     * which stays null until setStudent is called.
     */
    @Override
    public StudentRecord2 getStudent() {
        return student;
    }

    @Override
    public void setStudent(StudentRecord2 student) {
        this.student = student;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public Dictionary getRegPoint() {
        return regPoint;
    }

    public void setRegPoint(Dictionary regPoint) {
        this.regPoint = regPoint;
    }

    /**
     * ownerType is a free string, and the setter accepts any value, including ones outside the
     * three codes listed on the field.
     */
    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    /**
     * owner and ownerId have separate setters, so keeping the displayed owner and the id in step
     * is up to the caller.
     */
    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * setStatus replaces the CustomerStatus without checking the previous value.
     */
    public CustomerStatus getStatus() {
        return status;
    }

    public void setStatus(CustomerStatus status) {
        this.status = status;
    }

    public YesNoType getExistMultipleRecord() {
        return existMultipleRecord;
    }

    public void setExistMultipleRecord(YesNoType existMultipleRecord) {
        this.existMultipleRecord = existMultipleRecord;
    }

    public YesNoType getRecommendMyCoach() {
        return recommendMyCoach;
    }

    public void setRecommendMyCoach(YesNoType recommendMyCoach) {
        this.recommendMyCoach = recommendMyCoach;
    }

    /**
     * Implements the CoachBusiness accessor over the coach field, a Human reference that may be
     * null.
     */
    @Override
    public Human getCoach() {
        return coach;
    }

    @Override
    public void setCoach(Human coach) {
        this.coach = coach;
    }

    public Dictionary getAgentFeeProcessMode() {
        return agentFeeProcessMode;
    }

    public void setAgentFeeProcessMode(Dictionary agentFeeProcessMode) {
        this.agentFeeProcessMode = agentFeeProcessMode;
    }

    public YesNoType getAgentFeeSettle() {
        return agentFeeSettle;
    }

    public void setAgentFeeSettle(YesNoType agentFeeSettle) {
        this.agentFeeSettle = agentFeeSettle;
    }

    /**
     * expired is a YesNoType that may be null, and it is kept apart from the primitive dueExpire.
     */
    public YesNoType getExpired() {
        return expired;
    }

    public void setExpired(YesNoType expired) {
        this.expired = expired;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * createDate and updateDate are separate from createTime, and no setter here refreshes
     * updateDate when other fields change.
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public Dictionary getTrainGround() {
        return trainGround;
    }

    public void setTrainGround(Dictionary trainGround) {
        this.trainGround = trainGround;
    }

	/**
	 * These accessors expose fields listed in excludeFields, which readExcludePropertys reports as
	 * excluded.
	 */
	public String getBusType() {
		return busType;
	}

	public void setBusType(String busType) {
		this.busType = busType;
	}
	
	public String getBusDate() {
		return busDate;
	}

	public void setBusDate(String busDate) {
		this.busDate = busDate;
	}

	public String getConactTime2() {
		return conactTime2;
	}

	public void setConactTime2(String conactTime2) {
		this.conactTime2 = conactTime2;
	}

	public String getCreateTime2() {
		return createTime2;
	}

	public void setCreateTime2(String createTime2) {
		this.createTime2 = createTime2;
	}

	public String getNextTime2() {
		return nextTime2;
	}

	public void setNextTime2(String nextTime2) {
		this.nextTime2 = nextTime2;
	}

	public String getRegDate2() {
		return regDate2;
	}

	public void setRegDate2(String regDate2) {
		this.regDate2 = regDate2;
	}

	/**
	 * Duplicates isDueExpire so the flag can also be read under a get-prefixed name, and both
	 * return the same field.
	 */
	public boolean getDueExpire() {
		return this.dueExpire;
	}
	
	@Override
	public List<String> readExcludePropertys() {
		// The base list is modified in place by add, so it must be mutable. An unmodifiable list
		// would make add throw UnsupportedOperationException.
		List<String> propertys = super.readExcludePropertys();
		
		// Appends the six names in array order with no duplicate check. If the base returns [id],
		// the result is [id, busType, busDate, createTime2, conactTime2, nextTime2, regDate2], and
		// a name the base already lists would appear twice.
		for ( int i=0; i < excludeFields.length; i++ ) {
			final String field = excludeFields[ i ];
			
			propertys.add(field);
		}
		
		// Returns the same list object the base call produced, now extended.
		return propertys;
	}
	
}
