/*
 * Holds one coach's record as a mutable entity built on SimpleEntity: personal and contact
 * details, education, wage, certificate data, per-type commission ratios with their caps, and
 * training counts. Almost every member is a plain field whose getter and setter store and return
 * the value unchanged. The class does no validation, conversion or syncing between related fields.
 * Only three members do more. The NameEntity constructor copies just id and name into a fresh
 * record, getStatusList creates its list on first read, and the mustUpdatePropertys override
 * appends the property name "channel" to the parent's list.
 */
package com.dravofen.tm.hr.domain;

import com.dravofen.base.domain.Dictionary;
import com.dravofen.common.CarType;
import com.dravofen.framework.domain.entity.NameEntity;
import com.dravofen.framework.domain.entity.SimpleEntity;
import com.dravofen.model.GenderType;
import com.dravofen.security.domain.Group;
import com.dravofen.tm.base.SubjectType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 描述：教练信息
 * <p/>
 */
public class Human extends SimpleEntity{

    /**
     * Public constant with a trailing slash, so a file name can be appended directly to build a
     * storage path. Nothing in this class reads it, and photoPath is stored independently of it.
     */
    public static final String STORE_PATH = "/upload/human/";//上传路径

    private String workNo;//工号
    /**
     * Refers to a Group object from the security package rather than holding a department name, so
     * a department is shared by reference with other entities that point to the same Group.
     */
    private Group department;//部门
    private String duty;//职务
    private String grade;//级别
    private JobTitle techTitle;//技术职称 教授、研究员、副教授、翻译、副研、高级教师、理论研究、一级教师、讲师、教员、实验师
    private String userModality;//教练模式
    private GenderType gender;//性别
    private String specialty;//专长（最适学员类型）
    private String hobby;//爱好
    private String idCard;//身份证号
    /**
     * This date field and the other date-like fields below it, up to the medical-insurance time,
     * are plain Strings. The class never parses or checks them, so their format is whatever the
     * caller supplies.
     */
    private String workDate;//工作日期
    private String inDate;//入职日期
    private String turnDate;//转正日期
    private String joinSocialTime;//参加社保时间
    private String joinMedicareTime;//参加医保时间
    /**
     * Boxed Integer, so null means no value has been set. It is not computed from workDate or
     * inDate here; callers must keep it consistent themselves.
     */
    private Integer workAge;//工龄
    private String photoPath;//照片

    private String mobile;//手机
    private String officeTel;//办公电话
    private String email;//电子邮箱
    private String netCall;//网络电话
    private String exigence;//紧急联络人

    private String birthday;//出生年月
    /**
     * Kept separately from the birthday String and never derived from it. Setting birthday leaves
     * birthYear unchanged, so code that filters by year depends on the caller setting both.
     */
    private Integer birthYear;//出生年月(用于按时间查找)
    private String marry;//婚姻
    private String health;//健康状况
    private String homeAddress;//老家住址
    private String homeTel;//老家联系电话
    private String homeZip;//老家邮政编码
    private String liveAddress;//居住地址
    private String livePhone;//居住电话
    private String liveZip;//居住邮政编码
    private String flock;//种族
    private String nativePlace;//籍贯
    private String regAddress;//户口所在地
    private String regCode;//户口编码
    private String eduSchool;//最高学历毕业院校
    private String edySpecial;//最高学历所学专业
    private String eduEndDate;//最高学历毕业时间
    private String eduLevel;//最高学历

    /**
     * Boxed Double, so an unset wage reads back as null. Arithmetic on the getter's result throws
     * NullPointerException when unboxed in that case.
     */
    private Double basicWage;//基本工资

    /**
     * Like coachingGrid and lifeArea below, this holds a Dictionary entry by reference. It is also
     * the one property that mustUpdatePropertys adds by name.
     */
    private Dictionary channel;//渠道

    /**
     * A single current status, separate from statusList. Nothing here makes the current status
     * appear in that list or keeps the two aligned.
     */
    private WorkStatus status;

    private String resume;//简历内容
    private String remark;//备注

    //教练专属信息
    private String coachNumber;//教练证号
    private String cardNumber;//IC卡号
    private String grantCardTime;//发卡日期
    private CoachKind coachKind;//教练员等级
    private String coachCertNumber;//教练员证号
    private Double certAmount;//证件工本费
    private Double carAmount;//运营通证工本费
    private TeachType teachType;//教学类型（全科、单科、分段）
    /**
     * The String form of the taught car types and subjects sits beside carTypeList and
     * subjectTypeList below. This class never converts between the String and list forms, so each
     * must be filled on its own.
     */
    private String teachCarType;//所教授车型
    private String teachSubject;//所教授科目
    private Dictionary coachingGrid; //教练网格
    private Dictionary lifeArea; //教练生活区域

    private List<CarType> carTypeList; //所教授车型
    private List<SubjectType> subjectTypeList; //所教授科目

    //点评
    private Integer examAmount; //考核均分
    /**
     * Starts as null and is created lazily by getStatusList. Code in this class that needs the
     * list should go through the getter rather than this field.
     */
    private List<WorkStatus> statusList;

    //分成比例
    private Double noClassTrainRatio;//无班训练津贴比例
    private Double k1TrainRatio;//K1培训费
    private Double k2TrainRatio;//K2培训费
    private Double k21TrainRatio;//K2-1培训费
    private Double k22TrainRatio;//K2-2培训费
    private Double k3TrainRatio;//K3培训费
    private Double k4TrainRatio;//K4培训费

    //分成上限
    private Integer noClassTrainUpLimit;//无班训练津贴河北区上限(元)
    private Integer k1TrainUpLimit;//K1培训费上限
    private Integer k2TrainUpLimit;//K2培训费上限
    private Integer k21TrainUpLimit;//K2-1培训费上限
    private Integer k22TrainUpLimit;//K2-2培训费上限
    private Integer k3TrainUpLimit;//K3培训费上限
    private Integer k4TrainUpLimit;//K4培训费上限
    private Integer p2ActionHourUpLimit;//P2.P3出车超时罚款基准(小时)
    /**
     * Shares its comment with the field above but is an independent field with its own accessors.
     * Setting one never changes the other.
     */
    private Integer p3ActionHourUpLimit;//P2.P3出车超时罚款基准(小时)

    //训练数量
    private Integer noClassAmount;//无班训练
    private Integer k1TrainAmount;//一次训练
    private Integer k2TrainAmount;//二次训练
    private Integer k3TrainAmount;//三次训练
    private Integer k4TrainAmount;//四次训练

    //方便两个字段同时查询
    private Integer workAge2;//工龄表格展示
    private String birthday2;//出生年月表格展示

    /**
     * Leaves every field null, including statusList until getStatusList is first called.
     */
    public Human(){}

    /**
     * Copies only id and name. Every other field, including department and status, stays null.
     * Passing null throws NullPointerException at the first call on employeeSample.
     */
    public Human(NameEntity employeeSample){
        this.setId(employeeSample.getId());
        this.setName(employeeSample.getName());
    }

    public String getWorkNo() {
        return workNo;
    }

    public void setWorkNo(String workNo) {
        this.workNo = workNo;
    }

    public Group getDepartment() {
        return department;
    }

    public void setDepartment(Group department) {
        this.department = department;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public JobTitle getTechTitle() {
        return techTitle;
    }

    public void setTechTitle(JobTitle techTitle) {
        this.techTitle = techTitle;
    }

    public String getUserModality() {
        return userModality;
    }

    public void setUserModality(String userModality) {
        this.userModality = userModality;
    }

    public GenderType getGender() {
        return gender;
    }

    public void setGender(GenderType gender) {
        this.gender = gender;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public String getTurnDate() {
        return turnDate;
    }

    public void setTurnDate(String turnDate) {
        this.turnDate = turnDate;
    }

    public String getJoinSocialTime() {
        return joinSocialTime;
    }

    public void setJoinSocialTime(String joinSocialTime) {
        this.joinSocialTime = joinSocialTime;
    }

    public String getJoinMedicareTime() {
        return joinMedicareTime;
    }

    public void setJoinMedicareTime(String joinMedicareTime) {
        this.joinMedicareTime = joinMedicareTime;
    }

    public Integer getWorkAge() {
        return workAge;
    }

    public void setWorkAge(Integer workAge) {
        this.workAge = workAge;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOfficeTel() {
        return officeTel;
    }

    public void setOfficeTel(String officeTel) {
        this.officeTel = officeTel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNetCall() {
        return netCall;
    }

    public void setNetCall(String netCall) {
        this.netCall = netCall;
    }

    public String getExigence() {
        return exigence;
    }

    public void setExigence(String exigence) {
        this.exigence = exigence;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Integer getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(Integer birthYear) {
        this.birthYear = birthYear;
    }

    public String getMarry() {
        return marry;
    }

    public void setMarry(String marry) {
        this.marry = marry;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getHomeTel() {
        return homeTel;
    }

    public void setHomeTel(String homeTel) {
        this.homeTel = homeTel;
    }

    public String getHomeZip() {
        return homeZip;
    }

    public void setHomeZip(String homeZip) {
        this.homeZip = homeZip;
    }

    public String getLiveAddress() {
        return liveAddress;
    }

    public void setLiveAddress(String liveAddress) {
        this.liveAddress = liveAddress;
    }

    public String getLivePhone() {
        return livePhone;
    }

    public void setLivePhone(String livePhone) {
        this.livePhone = livePhone;
    }

    public String getLiveZip() {
        return liveZip;
    }

    public void setLiveZip(String liveZip) {
        this.liveZip = liveZip;
    }

    public String getFlock() {
        return flock;
    }

    public void setFlock(String flock) {
        this.flock = flock;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getRegAddress() {
        return regAddress;
    }

    public void setRegAddress(String regAddress) {
        this.regAddress = regAddress;
    }

    public String getRegCode() {
        return regCode;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    public String getEduSchool() {
        return eduSchool;
    }

    public void setEduSchool(String eduSchool) {
        this.eduSchool = eduSchool;
    }

    public String getEdySpecial() {
        return edySpecial;
    }

    public void setEdySpecial(String edySpecial) {
        this.edySpecial = edySpecial;
    }

    public String getEduEndDate() {
        return eduEndDate;
    }

    public void setEduEndDate(String eduEndDate) {
        this.eduEndDate = eduEndDate;
    }

    public String getEduLevel() {
        return eduLevel;
    }

    public void setEduLevel(String eduLevel) {
        this.eduLevel = eduLevel;
    }

    public Double getBasicWage() {
        return basicWage;
    }

    public void setBasicWage(Double basicWage) {
        this.basicWage = basicWage;
    }

    public Dictionary getChannel() {
        return channel;
    }

    public void setChannel(Dictionary channel) {
        this.channel = channel;
    }

    public WorkStatus getStatus() {
        return status;
    }

    public void setStatus(WorkStatus status) {
        this.status = status;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCoachNumber() {
        return coachNumber;
    }

    public void setCoachNumber(String coachNumber) {
        this.coachNumber = coachNumber;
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

    public CoachKind getCoachKind() {
        return coachKind;
    }

    public void setCoachKind(CoachKind coachKind) {
        this.coachKind = coachKind;
    }

    public String getCoachCertNumber() {
        return coachCertNumber;
    }

    public void setCoachCertNumber(String coachCertNumber) {
        this.coachCertNumber = coachCertNumber;
    }

    public Double getCertAmount() {
        return certAmount;
    }

    public void setCertAmount(Double certAmount) {
        this.certAmount = certAmount;
    }

    public Double getCarAmount() {
        return carAmount;
    }

    public void setCarAmount(Double carAmount) {
        this.carAmount = carAmount;
    }

    public TeachType getTeachType() {
        return teachType;
    }

    public void setTeachType(TeachType teachType) {
        this.teachType = teachType;
    }

    public String getTeachCarType() {
        return teachCarType;
    }

    public void setTeachCarType(String teachCarType) {
        this.teachCarType = teachCarType;
    }

    public String getTeachSubject() {
        return teachSubject;
    }

    public void setTeachSubject(String teachSubject) {
        this.teachSubject = teachSubject;
    }

    public Dictionary getCoachingGrid() {
        return coachingGrid;
    }

    public void setCoachingGrid(Dictionary coachingGrid) {
        this.coachingGrid = coachingGrid;
    }

    public Dictionary getLifeArea() {
        return lifeArea;
    }

    public void setLifeArea(Dictionary lifeArea) {
        this.lifeArea = lifeArea;
    }

    public Double getNoClassTrainRatio() {
        return noClassTrainRatio;
    }

    public void setNoClassTrainRatio(Double noClassTrainRatio) {
        this.noClassTrainRatio = noClassTrainRatio;
    }

    public Double getK1TrainRatio() {
        return k1TrainRatio;
    }

    public void setK1TrainRatio(Double k1TrainRatio) {
        this.k1TrainRatio = k1TrainRatio;
    }

    public Double getK2TrainRatio() {
        return k2TrainRatio;
    }

    public void setK2TrainRatio(Double k2TrainRatio) {
        this.k2TrainRatio = k2TrainRatio;
    }

    public Double getK21TrainRatio() {
        return k21TrainRatio;
    }

    public void setK21TrainRatio(Double k21TrainRatio) {
        this.k21TrainRatio = k21TrainRatio;
    }

    public Double getK22TrainRatio() {
        return k22TrainRatio;
    }

    public void setK22TrainRatio(Double k22TrainRatio) {
        this.k22TrainRatio = k22TrainRatio;
    }

    public Double getK3TrainRatio() {
        return k3TrainRatio;
    }

    public void setK3TrainRatio(Double k3TrainRatio) {
        this.k3TrainRatio = k3TrainRatio;
    }

    public Double getK4TrainRatio() {
        return k4TrainRatio;
    }

    public void setK4TrainRatio(Double k4TrainRatio) {
        this.k4TrainRatio = k4TrainRatio;
    }

    public Integer getNoClassTrainUpLimit() {
        return noClassTrainUpLimit;
    }

    public void setNoClassTrainUpLimit(Integer noClassTrainUpLimit) {
        this.noClassTrainUpLimit = noClassTrainUpLimit;
    }

    public Integer getK1TrainUpLimit() {
        return k1TrainUpLimit;
    }

    public void setK1TrainUpLimit(Integer k1TrainUpLimit) {
        this.k1TrainUpLimit = k1TrainUpLimit;
    }

    public Integer getK2TrainUpLimit() {
        return k2TrainUpLimit;
    }

    public void setK2TrainUpLimit(Integer k2TrainUpLimit) {
        this.k2TrainUpLimit = k2TrainUpLimit;
    }

    public Integer getK21TrainUpLimit() {
        return k21TrainUpLimit;
    }

    public void setK21TrainUpLimit(Integer k21TrainUpLimit) {
        this.k21TrainUpLimit = k21TrainUpLimit;
    }

    public Integer getK22TrainUpLimit() {
        return k22TrainUpLimit;
    }

    public void setK22TrainUpLimit(Integer k22TrainUpLimit) {
        this.k22TrainUpLimit = k22TrainUpLimit;
    }

    public Integer getK3TrainUpLimit() {
        return k3TrainUpLimit;
    }

    public void setK3TrainUpLimit(Integer k3TrainUpLimit) {
        this.k3TrainUpLimit = k3TrainUpLimit;
    }

    public Integer getK4TrainUpLimit() {
        return k4TrainUpLimit;
    }

    public void setK4TrainUpLimit(Integer k4TrainUpLimit) {
        this.k4TrainUpLimit = k4TrainUpLimit;
    }

    public Integer getP2ActionHourUpLimit() {
        return p2ActionHourUpLimit;
    }

    public void setP2ActionHourUpLimit(Integer p2ActionHourUpLimit) {
        this.p2ActionHourUpLimit = p2ActionHourUpLimit;
    }

    public Integer getP3ActionHourUpLimit() {
        return p3ActionHourUpLimit;
    }

    public void setP3ActionHourUpLimit(Integer p3ActionHourUpLimit) {
        this.p3ActionHourUpLimit = p3ActionHourUpLimit;
    }

    public Integer getNoClassAmount() {
        return noClassAmount;
    }

    public void setNoClassAmount(Integer noClassAmount) {
        this.noClassAmount = noClassAmount;
    }

    public Integer getK1TrainAmount() {
        return k1TrainAmount;
    }

    public void setK1TrainAmount(Integer k1TrainAmount) {
        this.k1TrainAmount = k1TrainAmount;
    }

    public Integer getK2TrainAmount() {
        return k2TrainAmount;
    }

    public void setK2TrainAmount(Integer k2TrainAmount) {
        this.k2TrainAmount = k2TrainAmount;
    }

    public Integer getK3TrainAmount() {
        return k3TrainAmount;
    }

    public void setK3TrainAmount(Integer k3TrainAmount) {
        this.k3TrainAmount = k3TrainAmount;
    }

    public Integer getK4TrainAmount() {
        return k4TrainAmount;
    }

    public void setK4TrainAmount(Integer k4TrainAmount) {
        this.k4TrainAmount = k4TrainAmount;
    }

    public Integer getWorkAge2() {
        return workAge2;
    }

    public void setWorkAge2(Integer workAge2) {
        this.workAge2 = workAge2;
    }

    public String getBirthday2() {
        return birthday2;
    }

    public void setBirthday2(String birthday2) {
        this.birthday2 = birthday2;
    }

    public List<WorkStatus> getStatusList() {
        // Lazy creation means this getter never returns null. On a fresh object, the first call
        // stores a new empty ArrayList and later calls return that same instance. Adding to the
        // returned list changes this entity directly.
        if (statusList == null) {
            statusList = new ArrayList<>();
        }
        return statusList;
    }

    public void setStatusList(List<WorkStatus> statusList) {
        // Accepts null. After that, the next getStatusList call replaces the null with a new empty
        // list, so any caller that kept the old reference no longer shares it.
        this.statusList = statusList;
    }

    /**
     * 获得必须需要更新的属性
     * 提供给service层使用
     */
    @Override
    public List<String> mustUpdatePropertys() {
        // A new list is built on every call, so callers may change the result without affecting
        // this entity or the parent.
        List<String> list = new ArrayList<>();
        // The parent's names come first, then "channel". For example, a parent result of [a, b]
        // becomes [a, b, channel]. Nothing removes duplicates, so "channel" would appear twice if
        // the parent already listed it.
        list.addAll(super.mustUpdatePropertys());
        // The literal must match the field name channel. Renaming that field without changing this
        // String breaks the link between the two.
        list.add("channel");
        return list;
    }

    /**
     * Stored as an Integer, so whatever score is placed here is a whole number. Null means no
     * score has been recorded.
     */
    public Integer getExamAmount() {
        return examAmount;
    }

    public void setExamAmount(Integer examAmount) {
        this.examAmount = examAmount;
    }
}
