/*
 * A Serializable holder for a school login entry: school code, name and address, two open flags,
 * city, user name, password and company id. The LoginInfo constructor copies the name, address,
 * city, user name, password and company id, and leaves the code and both open flags null. The two
 * constructors that take field lists set the code, name, address, open flag(s), city and user
 * name, and leave the password and company id null.
 */
package unnamed;

import com.dravofen.common.LoginInfo;

import java.io.Serializable;

public class LoginSchool implements Serializable {
    private String companyId;
    private String schoolCode;
    private String schoolName;
    private String schoolUrl;
    /**
     * The open flags are strings, not booleans. This class does not restrict their values.
     */
    private String schoolIsOpen;
    private String introduceIsOpen;
    private String cityName;
    private String userName;
    private String password;

    public LoginSchool(LoginInfo info) {
        this.schoolName = info.getSchoolName();
        // The address goes through setSchoolUrl, which only assigns the field. Because the class
        // is not final, an override of setSchoolUrl in a subclass would run during construction.
        this.setSchoolUrl(info.getSchoolUrl());
        this.cityName = info.getCityName();
        this.userName = info.getUserName();
        this.password = info.getUserPwd();
        this.companyId = info.getCompanyId();
    }

    /**
     * Same as the seven-argument form except for introduceIsOpen, which stays null.
     */
    public LoginSchool(String schoolCode,
                       String schoolName,
                       String schoolUrl,
                       String schoolIsOpen,
                       String cityName,
                       String userName) {
        this.schoolCode = schoolCode;
        this.schoolName = schoolName;
        this.setSchoolUrl(schoolUrl);
        this.schoolIsOpen = schoolIsOpen;
        this.cityName = cityName;
        this.userName = userName;
    }

    public LoginSchool(String schoolCode,
                       String schoolName,
                       String schoolUrl,
                       String schoolIsOpen,
                       String introduceIsOpen,
                       String cityName,
                       String userName) {
        this.schoolCode = schoolCode;
        this.schoolName = schoolName;
        this.setSchoolUrl(schoolUrl);
        this.schoolIsOpen = schoolIsOpen;
        this.introduceIsOpen = introduceIsOpen;
        this.cityName = cityName;
        this.userName = userName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getIntroduceIsOpen() {
        return introduceIsOpen;
    }

    public String getPassword() {
        return password;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public String getSchoolIsOpen() {
        return schoolIsOpen;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolUrl() {
        return schoolUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setIntroduceIsOpen(String introduceIsOpen) {
        this.introduceIsOpen = introduceIsOpen;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public void setSchoolIsOpen(String schoolIsOpen) {
        this.schoolIsOpen = schoolIsOpen;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSchoolUrl(String schoolUrl) {
        this.schoolUrl = schoolUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
