package unnamed;

/**
 * A password reset request: the account is identified by nickname, ID card number and mobile.
 */
public class PasswordReset extends BaseEntity {

	private String nickName;
	private String cardNumber;
	private String mobile;
	private int userType;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
