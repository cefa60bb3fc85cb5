/*
 * Data holder for one lucky-draw win on top of BaseEntity. Each field has a getter and setter that
 * store and return the value as given, with no checks, so null is kept as null.
 */
package unnamed;

import com.dravofen.model.ImType;

import java.util.Date;

/**
 * A lucky-draw win: who won which prize when, and how it was shared.
 */
public class LotteryPrize extends BaseEntity {

	private String lotteryId;
	/**
	 * The setter keeps the caller's Date object and the getter returns that same object, so
	 * changing the Date outside changes this win's time too.
	 */
	private Date lotteryTime;
	private String prizeId;
	private String prizeName;
	private String userName;
	/**
	 * How the win was shared, held as an ImType value; shareUrl below is a separate field.
	 */
	private ImType shareResult;
	private String shareUrl;

	public String getLotteryId() {
		return lotteryId;
	}

	public void setLotteryId(String lotteryId) {
		this.lotteryId = lotteryId;
	}

	public Date getLotteryTime() {
		return lotteryTime;
	}

	public void setLotteryTime(Date lotteryTime) {
		this.lotteryTime = lotteryTime;
	}

	public String getPrizeId() {
		return prizeId;
	}

	public void setPrizeId(String prizeId) {
		this.prizeId = prizeId;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public ImType getShareResult() {
		return shareResult;
	}

	public void setShareResult(ImType shareResult) {
		this.shareResult = shareResult;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
