/*
 * Account bean on BaseEntity: nickname, userType, mobile, cardNumber, password and answer, plus a
 * nested DetailInfo with its own cardNumber, face and param1. The two cardNumber fields are
 * separate, so setting one leaves the other unchanged. DetailInfo is Serializable with a fixed
 * serialVersionUID.
 */
package unnamed;

import java.io.Serializable;

/**
 * A login account: nickname, type, ID card number, mobile, plus its detail info (face,
 * ID card number and the dynamic key in param1).
 */
public class UserAccount extends BaseEntity {

	private String nickname;
	/**
	 * Integer rather than int, so an account whose type was never set reads null, and unboxing
	 * that into an int throws NullPointerException.
	 */
	private Integer userType;
	private String mobile;
	private String cardNumber;
	private String password;
	private String answer;
	/**
	 * Null until setDetailInfo is called, so code reading face or param1 must check it first.
	 */
	private DetailInfo detailInfo;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public DetailInfo getDetailInfo() {
		return detailInfo;
	}

	public void setDetailInfo(DetailInfo detailInfo) {
		this.detailInfo = detailInfo;
	}

	/**
	 * The detail record of an account.
	 */
	public static class DetailInfo implements Serializable {

		/**
		 * A fixed version id keeps stored DetailInfo objects readable while the fields stay
		 * compatible; changing it makes older serialized copies fail to load.
		 */
		private static final long serialVersionUID = 1L;

		private String cardNumber;
		private String face;
		private String param1;

		public String getCardNumber() {
			return cardNumber;
		}

		public void setCardNumber(String cardNumber) {
			this.cardNumber = cardNumber;
		}

		public String getFace() {
			return face;
		}

		public void setFace(String face) {
			this.face = face;
		}

		public String getParam1() {
			return param1;
		}

		public void setParam1(String param1) {
			this.param1 = param1;
		}
	}
}
