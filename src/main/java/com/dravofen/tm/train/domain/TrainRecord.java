/*
 * Records one student's session in a car with a coach, as proof of boarding. It holds the linked
 * plan and date, the coach and the name and ID from the coach certificate, the vehicle, time slot,
 * progress stage, item and place, who arranged it and when, the actual start and end, duration,
 * mileage, both sides' evaluations, a status, and who confirmed it. Duration is kept as minutes in
 * classHour and shown as hours and minutes by getTrainHour, which delegates to
 * TrainUtils.formatTrainHour. readExcludePropertys extends the supertype's excluded property list
 * with the three names in excludeFields.
 */
package com.dravofen.tm.train.domain;

import com.dravofen.base.domain.Dictionary;
import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.hr.domain.CoachBusiness;
import com.dravofen.tm.hr.domain.Human;
import unnamed.StudentRecord2;
import com.dravofen.tm.reg.domain.StudentBusiness;

import java.util.List;

// 学员上车记录		对应 上车证明
public class TrainRecord extends Identity implements StudentBusiness, CoachBusiness {

	// 关联计划
	private TrainPlan plan;
	/**
	 * The plan is referenced, not mirrored: the record keeps its own trainTime, trainItem and
	 * address fields, and nothing here copies them from the plan or checks that they match.
	 */
	public TrainPlan getPlan() {
		return plan;
	}
	public void setPlan(TrainPlan plan) {
		this.plan = plan;
	}

	// 上车日期
	private String trainDate;
	public String getTrainDate() {
		return trainDate;
	}

	public void setTrainDate(String trainDate) {
		this.trainDate = trainDate;
	}

	// 教练
	private Human coach;
	@Override
	public Human getCoach() {
		return coach;
	}
	@Override
	public void setCoach(Human coach) {
		this.coach = coach;
	}

	// 教练证件
	private String coachCert;
	/**
	 * The certificate number, name and ID number are separate strings stored next to the coach
	 * reference and are not derived from the coach object.
	 */
	public String getCoachCert() {
		return coachCert;
	}
	public void setCoachCert(String coachCert) {
		this.coachCert = coachCert;
	}

	// 教练证姓名
	private String coachCertName;
	public String getCoachCertName() {
		return coachCertName;
	}
	public void setCoachCertName(String coachCertName) {
		this.coachCertName = coachCertName;
	}

	// 教练证身份证
	private String coachCertID;
	public String getCoachCertID() {
		return coachCertID;
	}
	public void setCoachCertID(String coachCertID) {
		this.coachCertID = coachCertID;
	}

	// 车辆
	private String device;
	public String getDevice() {
		return device;
	}
	public void setDevice(String device) {
		this.device = device;
	}

	// 训练时段
	private Dictionary trainTime;
	public Dictionary getTrainTime() {
		return trainTime;
	}
	public void setTrainTime(Dictionary trainTime) {
		this.trainTime = trainTime;
	}

	// 学车进度
	private TrainProgress progress;
	public TrainProgress getProgress() {
		return progress;
	}
	public void setProgress(TrainProgress progress) {
		this.progress = progress;
	}

	// 训练项目
	private Dictionary trainItem;
	public Dictionary getTrainItem() {
		return trainItem;
	}
	public void setTrainItem(Dictionary trainItem) {
		this.trainItem = trainItem;
	}

	// 训练项目类型
	private TrainItemType trainItemType;
	public TrainItemType getTrainItemType() {
		return trainItemType;
	}

	public void setTrainItemType(TrainItemType trainItemType) {
		this.trainItemType = trainItemType;
	}

	// 训练地点
	private Dictionary address;
	public Dictionary getAddress() {
		return address;
	}
	public void setAddress(Dictionary address) {
		this.address = address;
	}

	// 安排人
	private String arranger;
	public String getArranger() {
		return arranger;
	}
	public void setArranger(String arranger) {
		this.arranger = arranger;
	}

	// 安排时间
	private String arrangeTime;
	public String getArrangeTime() {
		return arrangeTime;
	}
	public void setArrangeTime(String arrangeTime) {
		this.arrangeTime = arrangeTime;
	}

	// 学员
	private StudentRecord2 student;
	@Override
	public StudentRecord2 getStudent() {
		return student;
	}
	@Override
	public void setStudent(StudentRecord2 student) {
		this.student = student;
	}

	// 实际开始时间
	private String beginTime;
	/**
	 * beginTime and endTime are free strings, and classHour is not computed from them, so the two
	 * can disagree.
	 */
	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	// 实际结束时间
	private String endTime;
	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	// 获得上车 小时数
	public String getTrainHour() {
		// Reads classHour as minutes, so 510 gives hour 8 and minute 30; a null or non-positive
		// classHour gives 0:00, and the formatter drops fractional minutes.
		return TrainUtils.formatTrainHour(this.classHour);
	}
	
	// 上车时数	以分钟为单位，即 8.5小时，这里记录 510分钟
	private Double classHour;
	
	public Double getClassHour() {
		return classHour;
	}
	public void setClassHour(Double classHour) {
		this.classHour = classHour;
	}
	
	// 上车里程
	private Double trainMileage;
	public Double getTrainMileage() {
		return trainMileage;
	}
	public void setTrainMileage(Double trainMileage) {
		this.trainMileage = trainMileage;
	}
	
	// 学员 评价
	private EvaluateType studentEval;
	public EvaluateType getStudentEval() {
		return studentEval;
	}
	public void setStudentEval(EvaluateType studentEval) {
		this.studentEval = studentEval;
	}
	
	// 教练 评价
	private EvaluateType coachEval;
	public EvaluateType getCoachEval() {
		return coachEval;
	}

	public void setCoachEval(EvaluateType coachEval) {
		this.coachEval = coachEval;
	}
	
	// 状态
	private TrainResult status;
	public TrainResult getStatus() {
		return status;
	}

	public void setStatus(TrainResult status) {
		this.status = status;
	}
	
	// 备注
	private String remark;
	public String getRemark() {
		return remark;
	}
	
	private String review;

	/**
	 * Number of photos taken during the training; null when the server sends none.
	 */
	private Integer photoAmount;
	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}


	// 操作人
	private String operator;
	/**
	 * operator and operateTime override a supertype's accessors, so code working through that
	 * supertype reads and writes these fields.
	 */
	@Override
	public String getOperator() {
		return operator;
	}
	@Override
	public void setOperator(String operator) {
		this.operator = operator;
	}

	// 确认时间
	private String operateTime;
	@Override
	public String getOperateTime() {
		return operateTime;
	}

	@Override
	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}

	/**
	 * Entries are plain strings that must match the fields trainDate2, arrangeTime2 and
	 * operateTime2 exactly; renaming one of those fields requires changing its entry here.
	 */
	private static String[] excludeFields = new String[] { "trainDate2", "arrangeTime2", "operateTime2"};

	// 在父类排除属性之外，追加 excludeFields
	@Override
	public List<String> readExcludePropertys() {
		// Adds to the list returned by the parent and returns that same list, so the parent's
		// exclusions stay and these three names are appended after them on every call.
		List<String> propertys = super.readExcludePropertys();
		for (int i = 0; i < excludeFields.length; i++) {
			String field = excludeFields[i];
			propertys.add(field);
		}
		return propertys;
	}

	private String trainDate2;
	public String getTrainDate2() {
		return trainDate2;
	}

	public void setTrainDate2(String trainDate2) {
		this.trainDate2 = trainDate2;
	}

	private String arrangeTime2;
	public String getArrangeTime2() {
		return arrangeTime2;
	}

	public void setArrangeTime2(String arrangeTime2) {
		this.arrangeTime2 = arrangeTime2;
	}

	private String operateTime2;
	public String getOperateTime2() {
		return operateTime2;
	}

	public void setOperateTime2(String operateTime2) {
		this.operateTime2 = operateTime2;
	}

	public Integer getPhotoAmount() {
		return photoAmount;
	}

	public void setPhotoAmount(Integer photoAmount) {
		this.photoAmount = photoAmount;
	}
}
