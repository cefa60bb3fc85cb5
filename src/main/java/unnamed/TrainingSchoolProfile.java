/*
 * Holds a training school's profile: leader and contact details, region codes, address, photo and
 * counters, login details for several external interfaces, download permission flags, two lists
 * and a remark. Most members are plain getter/setter pairs. Training car types are kept twice, as
 * a comma-joined string and as a CarType list parsed from it and cached; both car type setters
 * clear the cache so the next getTrainCarTypeList reparses. The quota and location getters create
 * empty lists on first read and never return null.
 */
package unnamed;

import android.location.Location;

import com.dravofen.common.CarType;
import com.dravofen.model.StatusType;
import com.dravofen.model.YesNoType;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训学校信息
 */
@SuppressWarnings("serial")
public class TrainingSchoolProfile extends BaseEntity2 {

    /**
     * 校长名称
     */
    private String leader;

    /**
     * 联系人电话
     */
    private String leaderPhone;

    /**
     * 法人代表性别
     */
    private String leaderSex;

    /**
     * 培训学校完整名称
     */
    private String fullName;

    /**
     * 校长证件类型
     */
    private DictItem leaderIdType;

    /**
     * 校长证件号码
     */
    private String leaderIdNumber;
    /**
     * 培训学校联系电话
     */
    private String phone;

    /**
     * 省编号
     */
    private String province;

    /**
     * 市编号
     */
    private String city;
    /**
     * 县/区编号
     */
    private String county;
    /**
     * 地址
     */
    private String address;

    /**
     * 学校照片
     */
    private String photo;

    /**
     * 照片数量
     */
    private Long photosCount;

    /**
     * 申请表数量
     */
    private Long applicationFormCount;

    /**
     * 下载量
     */
    private Long downloadCount;
    /**
     * 学校代码
     */
    private String tmSchoolCode;
    /**
     * 驱动接口用户名
     */
    private String tmUsername;
    /**
     * 驱动接口密码
     */
    private String tmPassword;

    /**
     * 学校状态
     */
    private StatusType status;

    /**
     * 培训车辆类型(数据)
     */
    private String trainCarType;

    /**
     * 培训车辆类型(多选)
     */
    private List<CarType> carTypeList;
    /**
     * DM接口注册提交学校代码
     */
    private String dmSchoolCode;
    /**
     * DM接口注册提交学校Key
     */
    private String dmSchoolKey;
    /**
     * DM接口用户名
     */
    private String dmUsername;
    /**
     * DM接口密码
     */
    private String dmPassword;

    /**
     * 122接口用户名
     */
    private String dm122Username;
    /**
     * 122接口密码
     */
    private String dm122Password;
    /**
     * 122接口申请表网络书写密码
     */
    private String dm122SdtPassword;

    /**
     * 是否允许下载考试预约信息
     */
    private YesNoType downloadExamReserve;

    /**
     * 是否允许下载考试取消信息
     */
    private YesNoType downloadExamCancel;
    /**
     * 是否允许下载考试成绩信息
     */
    private YesNoType downloadExamScore;
    /**
     * 是否允许下载报名信息
     */
    private YesNoType downloadRegisterApply;
    /**
     * 是否允许下载领证信息
     */
    private YesNoType downloadDriverLicenseApply;
    /**
     * 确认预录入流程标识
     */
    private YesNoType confirmPreEntry;
    /**
     * 是否允许更新预录入身份证/IC卡读取状态
     */
    private YesNoType updatePreEntryState;


    /**
     * Null until it is set or first read through its getter, which replaces null with an empty
     * list.
     */
    private List<Object> quotaList; // 限额列表

    /**
     * Holds android.location.Location objects; like quotaList, it stays null until read or set.
     */
    private List<Location> locationList; // 位置列表

    /**
     * 备注
     */
    private String remark;

    /**
     * The number is paired with leaderIdType, a DictItem kept separately; setting one does not
     * change the other.
     */
    public String getLeaderIdNumber() {
        return leaderIdNumber;
    }

    public DictItem getLeaderIdType() {
        return leaderIdType;
    }

    public void setLeaderIdType(DictItem leaderIdType) {
        this.leaderIdType = leaderIdType;
    }

    public void setLeaderIdNumber(String leaderIdNumber) {
        this.leaderIdNumber = leaderIdNumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * A single photo string; photosCount is an independent counter and is not derived from it.
     */
    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * The counters are boxed Longs, so they read null until set, and callers that unbox them must
     * check first.
     */
    public Long getPhotosCount() {
        return photosCount;
    }

    public void setPhotosCount(Long photosCount) {
        this.photosCount = photosCount;
    }

    public Long getApplicationFormCount() {
        return applicationFormCount;
    }

    public void setApplicationFormCount(Long applicationFormCount) {
        this.applicationFormCount = applicationFormCount;
    }

    public Long getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(Long downloadCount) {
        this.downloadCount = downloadCount;
    }

    /**
     * The tm fields are stored and returned exactly as given; nothing here encodes or checks them.
     */
    public String getTmSchoolCode() {
        return tmSchoolCode;
    }

    public void setTmSchoolCode(String tmSchoolCode) {
        this.tmSchoolCode = tmSchoolCode;
    }

    public String getTmUsername() {
        return tmUsername;
    }

    public void setTmUsername(String tmUsername) {
        this.tmUsername = tmUsername;
    }

    public String getTmPassword() {
        return tmPassword;
    }

    public void setTmPassword(String tmPassword) {
        this.tmPassword = tmPassword;
    }

    /**
     * Null until set; no default status is assigned here.
     */
    public StatusType getStatus() {
        return status;
    }

    public void setStatus(StatusType status) {
        this.status = status;
    }

    /**
     * Never returns null: a missing list is replaced by a new ArrayList stored in the field, so
     * items added through the returned list stay on this object. setQuotaList(null) only resets
     * the field, and the next read recreates the list.
     */
    public List<Object> getQuotaList() {
        if (quotaList == null) {
            quotaList = new ArrayList<>();
        }
        return quotaList;
    }

    public void setQuotaList(List<Object> quotaList) {
        this.quotaList = quotaList;
    }

    /**
     * Same lazy creation as getQuotaList, so callers can add locations directly to the returned
     * list.
     */
    public List<Location> getLocationList() {
        if (locationList == null) {
            locationList = new ArrayList<>();
        }
        return locationList;
    }

    public void setLocationList(List<Location> locationList) {
        this.locationList = locationList;
    }

    /**
     * Province, city and county are independent code strings; nothing here checks that they nest.
     */
    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    /**
     * Returns the stored comma-joined string, which is the source the parsed list is built from.
     */
    public String getTrainCarType() {
        return trainCarType;
    }

    /**
     * Clearing carTypeList forces the next getTrainCarTypeList to reparse the new string.
     */
    public void setTrainCarType(String trainCarType) {
        this.trainCarType = trainCarType;
        this.carTypeList = null;
    }

    /**
     * Returns the cached list if it has entries; otherwise it rebuilds the list by splitting
     * trainCarType on commas and converting each token with CarType.valueOf. For example, two
     * tokens give two entries, while a null or empty string gives an empty list that is rebuilt on
     * every call. The cached list is returned directly, so edits to it do not reach trainCarType.
     */
    public List<CarType> getTrainCarTypeList() {
        if (carTypeList != null && !carTypeList.isEmpty()) {
            return carTypeList;
        }

        carTypeList = new ArrayList<>();
        if (StringUtils.isNotEmptyObject(trainCarType)) {
            String[] typeArray = StringUtils.splitByString(trainCarType, ",");
            for (int i = 0; i < typeArray.length; i++) {
                // Each token must be accepted by CarType.valueOf; if it throws, carTypeList keeps
                // the entries added so far.
                carTypeList.add(CarType.valueOf(typeArray[i]));
            }
        }

        return carTypeList;
    }

    /**
     * Takes names as strings rather than CarType values and stores them only as the string joined
     * by StringUtils.joinCommaList; the list is rebuilt on the next read. A null list clears both
     * forms.
     */
    public void setTrainCarTypeList(List<String> list) {
        carTypeList = null;
        trainCarType = null;
        if (list == null) {
            return;
        }
        trainCarType = StringUtils.joinCommaList(list);
    }

    /**
     * The dm and dm122 accessors below read and write their fields directly, with no validation.
     */
    public String getDmSchoolCode() {
        return dmSchoolCode;
    }

    public void setDmSchoolCode(String dmSchoolCode) {
        this.dmSchoolCode = dmSchoolCode;
    }

    public String getDmSchoolKey() {
        return dmSchoolKey;
    }

    public void setDmSchoolKey(String dmSchoolKey) {
        this.dmSchoolKey = dmSchoolKey;
    }

    public String getDmUsername() {
        return dmUsername;
    }

    public void setDmUsername(String dmUsername) {
        this.dmUsername = dmUsername;
    }

    public String getDmPassword() {
        return dmPassword;
    }

    public void setDmPassword(String dmPassword) {
        this.dmPassword = dmPassword;
    }

    public String getDm122Username() {
        return dm122Username;
    }

    public void setDm122Username(String dm122Username) {
        this.dm122Username = dm122Username;
    }

    public String getDm122Password() {
        return dm122Password;
    }

    public void setDm122Password(String dm122Password) {
        this.dm122Password = dm122Password;
    }

    public String getDm122SdtPassword() {
        return dm122SdtPassword;
    }

    public void setDm122SdtPassword(String dm122SdtPassword) {
        this.dm122SdtPassword = dm122SdtPassword;
    }

    /**
     * The YesNoType flags are null until set, so callers must handle null as well as each
     * YesNoType value.
     */
    public YesNoType getDownloadExamReserve() {
        return downloadExamReserve;
    }

    public void setDownloadExamReserve(YesNoType downloadExamReserve) {
        this.downloadExamReserve = downloadExamReserve;
    }

    public YesNoType getDownloadExamCancel() {
        return downloadExamCancel;
    }

    public void setDownloadExamCancel(YesNoType downloadExamCancel) {
        this.downloadExamCancel = downloadExamCancel;
    }

    public YesNoType getDownloadExamScore() {
        return downloadExamScore;
    }

    public void setDownloadExamScore(YesNoType downloadExamScore) {
        this.downloadExamScore = downloadExamScore;
    }

    public YesNoType getDownloadRegisterApply() {
        return downloadRegisterApply;
    }

    public void setDownloadRegisterApply(YesNoType downloadRegisterApply) {
        this.downloadRegisterApply = downloadRegisterApply;
    }

    public YesNoType getDownloadDriverLicenseApply() {
        return downloadDriverLicenseApply;
    }

    public void setDownloadDriverLicenseApply(YesNoType downloadDriverLicenseApply) {
        this.downloadDriverLicenseApply = downloadDriverLicenseApply;
    }

    public YesNoType getConfirmPreEntry() {
        return confirmPreEntry;
    }

    public void setConfirmPreEntry(YesNoType confirmPreEntry) {
        this.confirmPreEntry = confirmPreEntry;
    }

    public YesNoType getUpdatePreEntryState() {
        return updatePreEntryState;
    }

    public void setUpdatePreEntryState(YesNoType updatePreEntryState) {
        this.updatePreEntryState = updatePreEntryState;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Leader name, phone and sex are free strings; nothing here restricts leaderSex to any set of
     * values.
     */
    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getLeaderPhone() {
        return leaderPhone;
    }

    public void setLeaderPhone(String leaderPhone) {
        this.leaderPhone = leaderPhone;
    }

    public String getLeaderSex() {
        return leaderSex;
    }

    public void setLeaderSex(String leaderSex) {
        this.leaderSex = leaderSex;
    }
}
