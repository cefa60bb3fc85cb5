/*
 * Holds one payment record for a student: the charge item it pays toward, the amount, receipt and
 * bank deposit details, who collected and received it, and the transfer state. It also carries
 * query-style fields: a charge standard list, daybooks to exclude, and payee and receiver names to
 * exclude. All of these are set and read only through plain accessors. Every setter stores the
 * given reference as is, so a list passed in stays shared with the caller.
 */
package com.dravofen.tm.finance.domain;

import com.dravofen.base.domain.Dictionary;
import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.TransferProgress;
import com.dravofen.tm.base.domain.ChargeStandard;
import unnamed.StudentRecord2;
import com.dravofen.tm.reg.domain.StudentBusiness;

import java.util.List;

/**
 * 财务流水
 */
public class ChargeDaybook extends Identity implements StudentBusiness {

	/**
	 * Nullable reference, and nothing here checks that it matches the student held by chargeItem.
	 */
	private StudentRecord2 student; // 学员
	/**
	 * The item this payment is credited to; the outstanding balance is computed by
	 * ChargeItem.getOweFeeAmount, not by this class.
	 */
	private ChargeItem chargeItem; // 收费项目
	/**
	 * Boxed Double, so an unset amount is null rather than zero, and callers that add it up must
	 * handle null.
	 */
	private Double chargeAmount; // 本次缴费金额
	private String receiptNumber; // 发票号
	private Dictionary bank; // 银行
	private String depositNumber; // 入账流水号
	private String payee; // 收款人
	/**
	 * Date and clock time are kept as separate strings, and this class enforces no format on
	 * either.
	 */
	private String chargeTime; // 收费时间
	private String chargeTime2; // 收费时间(时分秒)
	/**
	 * The transfer state and transferTime are independent fields; setting one does not update the
	 * other.
	 */
	private TransferProgress transferState; // 转账状态
	private String transferTime; // 转账日期
	private String receiver; // 接收人
	private String receiveTime; // 接收时间
	/**
	 * A YesNoType rather than a boolean, so it may also be null when unset.
	 */
	private YesNoType firstCharge; // 是否是首期
	private String createDate;

	/**
	 * The setter keeps the caller's list instance, so later changes to that list show through the
	 * getter.
	 */
	private List<ChargeStandard> chargeStandardList;
	/**
	 * Holds other ChargeDaybook objects, so a record can nest further records; no method here
	 * walks or limits that nesting.
	 */
	private List<ChargeDaybook> excludeDaybookList; // 排除的流水
	private String receiveTime2; // 接收时间(时分秒)

	/**
	 * Plain strings with no link to payee or receiver; this class never compares them.
	 */
	private String excludePayee; // 排除的收款人
	private String excludeReceiver; // 排除的接收人

	public StudentRecord2 getStudent() {
		return student;
	}

	public void setStudent(StudentRecord2 student) {
		this.student = student;
	}

	public ChargeItem getChargeItem() {
		return chargeItem;
	}

	public void setChargeItem(ChargeItem chargeItem) {
		this.chargeItem = chargeItem;
	}

	public Double getChargeAmount() {
		return chargeAmount;
	}

	public void setChargeAmount(Double chargeAmount) {
		this.chargeAmount = chargeAmount;
	}

	public String getReceiptNumber() {
		return receiptNumber;
	}

	public void setReceiptNumber(String receiptNumber) {
		this.receiptNumber = receiptNumber;
	}

	public Dictionary getBank() {
		return bank;
	}

	public void setBank(Dictionary bank) {
		this.bank = bank;
	}

	public String getDepositNumber() {
		return depositNumber;
	}

	public void setDepositNumber(String depositNumber) {
		this.depositNumber = depositNumber;
	}

	public String getPayee() {
		return payee;
	}

	public void setPayee(String payee) {
		this.payee = payee;
	}

	public String getChargeTime() {
		return chargeTime;
	}

	public void setChargeTime(String chargeTime) {
		this.chargeTime = chargeTime;
	}

	public TransferProgress getTransferState() {
		return transferState;
	}

	public void setTransferState(TransferProgress transferState) {
		this.transferState = transferState;
	}

	public String getTransferTime() {
		return transferTime;
	}

	public void setTransferTime(String transferTime) {
		this.transferTime = transferTime;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public YesNoType getFirstCharge() {
		return firstCharge;
	}

	public void setFirstCharge(YesNoType firstCharge) {
		this.firstCharge = firstCharge;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public List<ChargeStandard> getChargeStandardList() {
		return chargeStandardList;
	}

	public void setChargeStandardList(List<ChargeStandard> chargeStandardList) {
		this.chargeStandardList = chargeStandardList;
	}

	public String getChargeTime2() {
		return chargeTime2;
	}

	public void setChargeTime2(String chargeTime2) {
		this.chargeTime2 = chargeTime2;
	}

	public List<ChargeDaybook> getExcludeDaybookList() {
		return excludeDaybookList;
	}

	public void setExcludeDaybookList(List<ChargeDaybook> excludeDaybookList) {
		this.excludeDaybookList = excludeDaybookList;
	}

	public String getReceiveTime2() {
		return receiveTime2;
	}

	public void setReceiveTime2(String receiveTime2) {
		this.receiveTime2 = receiveTime2;
	}

	public String getExcludePayee() {
		return excludePayee;
	}

	public void setExcludePayee(String excludePayee) {
		this.excludePayee = excludePayee;
	}

	public String getExcludeReceiver() {
		return excludeReceiver;
	}

	public void setExcludeReceiver(String excludeReceiver) {
		this.excludeReceiver = excludeReceiver;
	}
}
