package unnamed;

/**
 * A school of the school list: code, name, address, whether it is open (and its introduction),
 * and the city. The account user name is not part of it.
 */
public class SchoolInfo extends LoginSchool {

	public SchoolInfo(String schoolCode, String schoolName, String schoolUrl, String schoolIsOpen, String cityName) {
		super(schoolCode, schoolName, schoolUrl, schoolIsOpen, cityName, null);
	}

	public SchoolInfo(String schoolCode, String schoolName, String schoolUrl, String schoolIsOpen,
			String introduceIsOpen, String cityName) {
		super(schoolCode, schoolName, schoolUrl, schoolIsOpen, introduceIsOpen, cityName, null);
	}

	/**
	 * The introduce flag under the spelling the account screens read.
	 */
	public String getIntroduceIsOpean() {
		return getIntroduceIsOpen();
	}
}
