/*
 * Describes one service item: code and name, a serviceType Dictionary, an amount, a YesNoType
 * charge flag with an optional ChargeStandard, and how the item is obtained and which training
 * kinds it covers. The last two are each kept both as a raw string and as a lazily created enum
 * list. getGetModeName and getTrainKindName turn those lists into comma-terminated description
 * strings.
 */
package com.dravofen.tm.base.domain;

import com.dravofen.base.domain.Dictionary;
import com.dravofen.framework.domain.entity.NameEntity;
import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.ServiceGetMode;
import com.dravofen.tm.base.TrainKind;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务项目
 * 
 */
public class ServiceItem extends Identity implements NameEntity {

    /**
     * 服务类型
     */
    private Dictionary serviceType;

    private String serviceCode;
    private String serviceName;
    private String getMode;
    private String trainKind;
    private Integer amount;

    private YesNoType isCharge;
    private ChargeStandard chargeItem;

    /**
     * Neither list is returned as null, because their getters replace a null or empty list with a
     * new ArrayList.
     */
    private List<ServiceGetMode> getModeList;
    private List<TrainKind> trainKindList;

    private String remark;

    public Dictionary getServiceType() {
        return serviceType;
    }

    public void setServiceType(Dictionary serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    /**
     * getName and setName read and write serviceName, the same field used by getServiceName and
     * setServiceName.
     */
    @Override
    public String getName() {
        return serviceName;
    }

    @Override
    public void setName(String name) {
        this.serviceName = name;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getGetMode() {
        return getMode;
    }

    public void setGetMode(String getMode) {
        this.getMode = getMode;
    }
    
    /**
     * Appends each mode's description followed by a comma, so descriptions A and B give "A,B," and
     * an empty list gives an empty string.
     */
    public String getGetModeName() {
    	StringBuilder buffer = new StringBuilder();
    	for(ServiceGetMode eachValue : getGetModeList()) {
    		buffer.append(eachValue.getDesc()).append(",");
    	}
    	
        return buffer.toString();
    }

    public List<ServiceGetMode> getGetModeList() {
        // An empty list is replaced too, so a caller still holding the earlier empty list adds to
        // a list this object no longer returns.
        if (getModeList == null || getModeList.isEmpty()) {
            getModeList = new ArrayList<ServiceGetMode>();
        }

        // Returns the live list, so entries the caller adds become part of this object.
        return getModeList;
    }

    public void setGetModeList(List<String> getModeList) {
        this.getModeList = null;
        this.getMode = null;
    }

    public String getTrainKind() {
        return trainKind;
    }

    public void setTrainKind(String trainKind) {
        this.trainKind = trainKind;
    }
    
    /**
     * Built the same way as getGetModeName but over getTrainKindList, so the result also ends with
     * a trailing comma.
     */
    public String getTrainKindName() {
    	StringBuilder buffer = new StringBuilder();
    	for(TrainKind eachValue : getTrainKindList()) {
    		buffer.append(eachValue.getDesc()).append(",");
    	}
    	
        return buffer.toString();
    }

    public List<TrainKind> getTrainKindList() {
        // Follows the same replacement rule as getGetModeList, including for an empty list.
        if (trainKindList == null || trainKindList.isEmpty()) {
            trainKindList = new ArrayList<TrainKind>();
        }

        return trainKindList;
    }

    public void setTrainKindList(List<String> kindList) {
        this.trainKindList = null;
        this.trainKind = null;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public YesNoType getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(YesNoType isCharge) {
        this.isCharge = isCharge;
    }

    public ChargeStandard getChargeItem() {
        return chargeItem;
    }

    public void setChargeItem(ChargeStandard chargeItem) {
        this.chargeItem = chargeItem;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
