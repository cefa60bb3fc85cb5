/*
 * Records one charged subject for a student: its standard price, per-hour discount and hours, the
 * amount actually received, and separate secondary-card price, discount and received values.
 * getAmountReceivable derives the amount due from price, discount and hours, and getOweFeeAmount
 * subtracts the received amount from it. Neither method reads the secondary-card fields. The
 * receivable has no stored field, so its setter discards the value.
 */
package com.dravofen.tm.finance.domain;

import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.domain.ChargeKind;
import unnamed.StudentRecord2;

import java.util.List;

/**
 * 学员收费项目，即1阶(科目)
 */
public class ChargeItem extends Identity {

	private String standardId; // 收费标准id
	private String standardType; // 科目类别
	private String standardName; // 科目名称
	private ChargeKind chargeKind; // 收费类别
	/**
	 * Boxed Double; a null here makes getAmountReceivable return 0.
	 */
	private Double standardPrice; // 标准(元)
	private String vouchers; // 代金券
	/**
	 * Subtracted from standardPrice before multiplying by classHour, so the formula treats it as a
	 * per-hour reduction.
	 */
	private Double discount; // 优惠(元)
	private Integer classHour;// 课时/小时
	private Double amountReceived; // 实收金额(元)
	private YesNoType isFullTransfer; // 是否全额划账
	private StudentRecord2 student; // 学员，学员和学员缴费项目关联
	private String createDate; // 创建日期(年月日)
	private String createDate2; // 创建日期(年月日时分秒)
	private Double standardPrice2; // 标准(元)(副卡)
	private Double discount2; // 优惠(元)(副卡)
	private Double amountReceived2; // 实收金额(元)(副卡)

	/**
	 * Marked transient, so Java serialization leaves it out; it has no accessor in this class.
	 */
	private transient List<String> voucherList; // 代金券

	public StudentRecord2 getStudent() {
		return student;
	}

	public void setStudent(StudentRecord2 student) {
		this.student = student;
	}

	public String getStandardId() {
		return standardId;
	}

	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	public String getStandardType() {
		return standardType;
	}

	public void setStandardType(String standardType) {
		this.standardType = standardType;
	}

	public String getStandardName() {
		return standardName;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public ChargeKind getChargeKind() {
		return chargeKind;
	}

	public void setChargeKind(ChargeKind chargeKind) {
		this.chargeKind = chargeKind;
	}

	public Double getStandardPrice() {
		return standardPrice;
	}

	public void setStandardPrice(Double standardPrice) {
		this.standardPrice = standardPrice;
	}

	public String getVouchers() {
		return vouchers;
	}

	public void setVouchers(String vouchers) {
		this.vouchers = vouchers;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	public Integer getClassHour() {
		return classHour;
	}

	public void setClassHour(Integer classHour) {
		this.classHour = classHour;
	}

	public Double getAmountReceived() {
		return amountReceived;
	}

	public void setAmountReceived(Double amountReceived) {
		this.amountReceived = amountReceived;
	}

	public YesNoType getIsFullTransfer() {
		return isFullTransfer;
	}

	public void setIsFullTransfer(YesNoType isFullTransfer) {
		this.isFullTransfer = isFullTransfer;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreateDate2() {
		return createDate2;
	}

	public void setCreateDate2(String createDate2) {
		this.createDate2 = createDate2;
	}

	public Double getStandardPrice2() {
		return standardPrice2;
	}

	public void setStandardPrice2(Double standardPrice2) {
		this.standardPrice2 = standardPrice2;
	}

	public Double getDiscount2() {
		return discount2;
	}

	public void setDiscount2(Double discount2) {
		this.discount2 = discount2;
	}

	public Double getAmountReceived2() {
		return amountReceived2;
	}

	public void setAmountReceived2(Double amountReceived2) {
		this.amountReceived2 = amountReceived2;
	}

	/**
	 * 应收金额(元)<br>
	 * 计算公式：(标准-折扣)*课时
	 */
	public Double getAmountReceivable() {
		// Any missing input yields 0 instead of a NullPointerException from unboxing; for example,
		// price 200, discount 20 and hours null give 0.
		if (getStandardPrice() == null || getDiscount() == null
				|| getClassHour() == null) {
			return 0d;
		}

		// Example: price 200, discount 20 and classHour 10 give (200 - 20) * 10 = 1800; a discount
		// above the price gives a negative result.
		return (getStandardPrice() - getDiscount()) * getClassHour();
	}

	// 应收金额为计算值，忽略设置
	public void setAmountReceivable(Double amount) {

	}

	/**
	 * 欠费金额
	 */
	public double getOweFeeAmount() {
		// getAmountReceivable never returns null, so unboxing to the double return type cannot
		// fail on this path.
		if (getAmountReceived() == null) {
			// 全额欠
			return getAmountReceivable();
		}

		// Example: receivable 1800 and received 1500 give 300 owed; received 2000 gives -200,
		// because nothing clamps the result at zero.
		return getAmountReceivable() - getAmountReceived();
	}

}
