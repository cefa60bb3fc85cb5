/*
 * Stores one prize of a lottery activity, holding its quantity, how many times it has been drawn,
 * the daily draw limit, probability, a fixed-award flag and two angles, along with status and a
 * user id. The fields are plain properties. The only logic is compareTo, which sorts prizes by
 * angle1 in ascending order.
 */
package com.dravofen.lottery.domain;

import com.dravofen.model.StatusType;
import com.dravofen.model.YesNoType;

import unnamed.BaseEntity;

/**
 * 奖品
 */
public class ActivityPrize extends BaseEntity implements Comparable<ActivityPrize>{
	
	private String lotteryId;//活动编号
	private String name;//名称
	private Integer number;//数量
	private Integer drawnNumber;//已中奖次数
	private Integer dayDrawNumber;//一天中奖上限
	private Integer order;//序号
	private Integer probability;//中奖概率
	private String appearTime;//出现时间
	private YesNoType fixedAward;//是否是固定奖项
	private String numberList;//号码串
	private Integer angle1;//角度1
	private Integer angle2;//角度2
	
	/**
	 * 输出当时是屏幕上的第几个
	 */
	private Integer oneNumber;
	
	private YesNoType participation;//是否参与
	private StatusType status;//状态
	private String userId;//用户编号

	public Integer getAngle1() {
		return angle1;
	}

	/**
	 * Returns a primitive int, so the Integer field is unboxed and a null angle2 throws
	 * NullPointerException here, while getAngle1 returns null.
	 */
	public int getAngle2() {
		return angle2;
	}

	public String getAppearTime() {
		return appearTime;
	}


	public Integer getDayDrawNumber() {
		return dayDrawNumber;
	}

	public Integer getDrawnNumber() {
		return drawnNumber;
	}

	public YesNoType getFixedAward() {
		return fixedAward;
	}

	public String getLotteryId() {
		return lotteryId;
	}

	public String getName() {
		return name;
	}

	public Integer getNumber() {
		return number;
	}

	public String getNumberList() {
		return numberList;
	}

	public Integer getOneNumber() {
		return oneNumber;
	}

	public Integer getOrder() {
		return order;
	}

	public YesNoType getParticipation() {
		return participation;
	}

	public Integer getProbability() {
		return probability;
	}

	public StatusType getStatus() {
		return status;
	}

	public String getUserId() {
		return userId;
	}

	public void setAngle1(Integer angle1) {
		this.angle1 = angle1;
	}

	public void setAngle2(Integer angle2) {
		this.angle2 = angle2;
	}

	public void setAppearTime(String appearTime) {
		this.appearTime = appearTime;
	}

	public void setDayDrawNumber(Integer dayDrawNumber) {
		this.dayDrawNumber = dayDrawNumber;
	}

	public void setDrawnNumber(Integer drawnNumber) {
		this.drawnNumber = drawnNumber;
	}
	

	public void setFixedAward(YesNoType fixedAward) {
		this.fixedAward = fixedAward;
	}

	public void setLotteryId(String lotteryId) {
		this.lotteryId = lotteryId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public void setNumberList(String numberList) {
		this.numberList = numberList;
	}

	public void setOneNumber(Integer oneNumber) {
		this.oneNumber = oneNumber;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public void setParticipation(YesNoType participation) {
		this.participation = participation;
	}

	public void setProbability(Integer probability) {
		this.probability = probability;
	}

	public void setStatus(StatusType status) {
		this.status = status;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Reversing the comparison and multiplying by -1 gives ascending angle1: with this=30 and
	 * o=90, 90.compareTo(30) is positive, so the result is negative and this sorts first; a null
	 * angle1 on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(ActivityPrize o) {
		return o.getAngle1().compareTo(this.getAngle1())*-1;
	}

}
