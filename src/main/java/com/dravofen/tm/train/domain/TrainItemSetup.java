/*
 * Configures one training item within a stage: its item type and dictionary entry, day periods,
 * daily and total time, an hour upper limit, minimum and maximum days, content, fee use, order and
 * a remark. The class only stores and returns these values and checks no limit against any other.
 */
package com.dravofen.tm.train.domain;

import com.dravofen.base.domain.Dictionary;
import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.tm.base.TrainProgress;

import java.util.List;

public class TrainItemSetup extends Identity{
	/**
	 * 阶段
	 */
	private TrainProgress trainProgress; 
	/**
	 * 项目类型
	 */
	private TrainItemType itemType;
	/**
	 * 项目
	 */
	private Dictionary trainItem;
	/**
	 * 时段
	 */
	private String dayPeriods;
	
	/**
	 * Day periods as dictionary entries, held beside the dayPeriods string; nothing here converts
	 * between the two.
	 */
	private List<Dictionary> dayPeriodList;
	/**
	 * 每天时长
	 */
	private Integer dayTime;
	/**
	 * 总时长
	 */
	private Integer totalTime;
	/**
	 * 时数上限
	 */
	private Integer hourUpLimit;
	/**
	 * 最短天数
	 */
	private Integer minDays;
	/**
	 * 最长天数
	 */
	private Integer maxDays;
	
	private String tmItemCode;
	
	/**
	 * 培训内容
	 */
	private String trainContent;
	/**
	 * 收费用途
	 */
	private Dictionary feeUse;
	/**
	 * 排序
	 */
	private Integer order;
	/**
	 * 备注
	 */
	private String remark;
	public TrainProgress getTrainProgress() {
		return trainProgress;
	}
	public void setTrainProgress(TrainProgress trainProgress) {
		this.trainProgress = trainProgress;
	}
	public TrainItemType getItemType() {
		return itemType;
	}
	public void setItemType(TrainItemType itemType) {
		this.itemType = itemType;
	}
	public Dictionary getTrainItem() {
		return trainItem;
	}
	public void setTrainItem(Dictionary trainItem) {
		this.trainItem = trainItem;
	}
	public String getDayPeriods() {
		return dayPeriods;
	}
	public void setDayPeriods(String dayPeriods) {
		this.dayPeriods = dayPeriods;
	}
	public Integer getDayTime() {
		return dayTime;
	}
	public void setDayTime(Integer dayTime) {
		this.dayTime = dayTime;
	}
	public Integer getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(Integer totalTime) {
		this.totalTime = totalTime;
	}
	/**
	 * Stored as given; this class does not compare it with totalTime or dayTime.
	 */
	public Integer getHourUpLimit() {
		return hourUpLimit;
	}
	public void setHourUpLimit(Integer hourUpLimit) {
		this.hourUpLimit = hourUpLimit;
	}
	/**
	 * minDays and maxDays are independent integers, and nothing here makes minDays stay at or
	 * below maxDays.
	 */
	public Integer getMinDays() {
		return minDays;
	}
	public void setMinDays(Integer minDays) {
		this.minDays = minDays;
	}
	public Integer getMaxDays() {
		return maxDays;
	}
	public void setMaxDays(Integer maxDays) {
		this.maxDays = maxDays;
	}
	public String getTmItemCode() {
		return tmItemCode;
	}
	public void setTmItemCode(String tmItemCode) {
		this.tmItemCode = tmItemCode;
	}
	public String getTrainContent() {
		return trainContent;
	}
	public void setTrainContent(String trainContent) {
		this.trainContent = trainContent;
	}
	public Dictionary getFeeUse() {
		return feeUse;
	}
	public void setFeeUse(Dictionary feeUse) {
		this.feeUse = feeUse;
	}
	
	/**
	 * Sort position among items; it is only stored here, so any ordering happens where the items
	 * are listed.
	 */
	public Integer getOrder() {
		return order;
	}
	public void setOrder(Integer order) {
		this.order = order;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
