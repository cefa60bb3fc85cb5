/*
 * Holds a lucky-draw activity as a bean: a name, a picture, remark and summary text, a rotation
 * count and the list of prizes. The setter keeps the prize list by reference, so later changes to
 * the list passed in show through the getter.
 */
package com.dravofen.lottery.domain;

import com.dravofen.framework.domain.identity.Identity;

import java.util.List;

/**
 * A lucky-draw activity with its prizes.
 */
public class LotteryActivity extends Identity {

	private String name;
	private String photo;
	private String remark;
	private String summary;
	/**
	 * An int, so it reads 0 until set; nothing here checks it against the prize list.
	 */
	private int rotationsNumber;
	/**
	 * Null until setPrizeList is called, so callers that iterate it must handle null.
	 */
	private List<ActivityPrize> prizeList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getRotationsNumber() {
		return rotationsNumber;
	}

	public void setRotationsNumber(int rotationsNumber) {
		this.rotationsNumber = rotationsNumber;
	}

	public List<ActivityPrize> getPrizeList() {
		return prizeList;
	}

	public void setPrizeList(List<ActivityPrize> prizeList) {
		this.prizeList = prizeList;
	}
}
