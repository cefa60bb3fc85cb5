/*
 * Holds one coach's training slot for a date: the progress stage, the time slot, item and place
 * taken from dictionary entries, and head counts for planned, reserved, accepted, arranged and
 * actually trained students. Apart from plain accessors, only the quota check derives anything:
 * getSurplusPlaces compares planNumber with reserveNumber, and isFullByReserveQuota tests that
 * result for zero. The other counts are stored as given and are not checked against each other.
 */
package com.dravofen.tm.train.domain;

import com.dravofen.base.domain.Dictionary;
import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.hr.domain.CoachBusiness;
import com.dravofen.tm.hr.domain.Human;

// 每日训练安排
public class TrainPlan extends Identity implements CoachBusiness {

	// 计划日期
	private String date;
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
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

	// 学车进度
	private TrainProgress progress;
	public TrainProgress getProgress() {
		return progress;
	}

	public void setProgress(TrainProgress progress) {
		this.progress = progress;
	}

	// 训练时段
	private Dictionary time;
	public Dictionary getTime() {
		return time;
	}
	public void setTime(Dictionary time) {
		this.time = time;
	}

	// 训练项目
	private Dictionary item;
	public Dictionary getItem() {
		return item;
	}
	public void setItem(Dictionary item) {
		this.item = item;
	}

	// 训练地点
	private Dictionary address;
	public Dictionary getAddress() {
		return address;
	}
	public void setAddress(Dictionary address) {
		this.address = address;
	}

	// 按计划人数
	private Integer planNumber;
	public Integer getPlanNumber() {
		return planNumber;
	}
	public void setPlanNumber(Integer planNumber) {
		this.planNumber = planNumber;
	}

	//	 预约人数
	private Integer reserveNumber;
	public Integer getReserveNumber() {
		return reserveNumber;
	}
	public void setReserveNumber(Integer reserveNumber) {
		this.reserveNumber = reserveNumber;
	}

	// 预约通过人数
	private Integer reserveAcceptNumber;
	public Integer getReserveAcceptNumber() {
		return reserveAcceptNumber;
	}
	public void setReserveAcceptNumber(Integer reserveAcceptNumber) {
		this.reserveAcceptNumber = reserveAcceptNumber;
	}

	// 安排人数
	private Integer arrangeNumber;
	public Integer getArrangeNumber() {
		return arrangeNumber;
	}
	public void setArrangeNumber(Integer arrangeNumber) {
		this.arrangeNumber = arrangeNumber;
	}

	// 实训人数
	private Integer realNumber;
	public Integer getRealNumber() {
		return realNumber;
	}
	public void setRealNumber(Integer realNumber) {
		this.realNumber = realNumber;
	}

	// 备注
	private String remark;
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	private String date2;

	public String getDate2() {
		return date2;
	}
	public void setDate2(String date2) {
		this.date2 = date2;
	}

	// 名额是否已满
	public boolean isFullByReserveQuota() {
		return getSurplusPlaces() == 0;		// 余额为0，表示满了
	}

	// 余额
	public int getSurplusPlaces() {
		// Null counts are written back as 0 through the setters, so calling this read method
		// changes the object's state, and later getters return 0 instead of null.
		if (getPlanNumber() == null) {
			setPlanNumber(0);
		}
		if (getReserveNumber() == null) {
			setReserveNumber(0);
		}
		// An over-reserved plan is clamped to 0 rather than going negative: planNumber 10 with
		// reserveNumber 12 gives -2, reported as 0, while 10 with 7 gives 3.
		int surplusPlaces = getPlanNumber() - getReserveNumber();
		if (surplusPlaces < 0) {
			surplusPlaces = 0;
		}
		return surplusPlaces;
	}
}
