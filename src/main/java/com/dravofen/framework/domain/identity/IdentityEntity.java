package com.dravofen.framework.domain.identity;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Title: IdentityEntity.java</p>
 * <p>Description: 实体基类</p>
 */
public interface IdentityEntity extends Serializable {

    /**
     * 返回该实体的唯一主键ID
     *
     * @return
     */
    String getId();

    /**
     * 设置唯一主键ID
     */
    void setId(String id);

    /**
     * @return the companyId
     */
    String getCompanyId();


    /**
     * @param companyId the companyId to set
     */
    void setCompanyId(String companyId);

    /**
     * get the entity revision
     *
     * @return
     */
    Integer getVersion();

    /**
     * set the entity revision
     *
     * @param version
     */
    void setVersion(Integer version);

    /**
     * @return the operator
     */
    String getOperator();

    /**
     * @param operator the operator to set
     */
    void setOperator(String operator);

    /**
     * @return the operateTime
     */
    String getOperateTime();

    /**
     * @param operateTime the operateTime to set
     */
    void setOperateTime(String operateTime);

    /**
     * @param orderBy the orderBy to set
     */
    void setOrderBy(String orderBy);

    /**
     * @return the beginRowNumber
     */
    Integer getBeginRowNumber();

    /**
     * @param beginRowNumber the beginRowNumber to set
     */
    void setBeginRowNumber(Integer beginRowNumber);

    /**
     * @return the endRowNumber
     */
    Integer getEndRowNumber();

    /**
     * @param endRowNumber the endRowNumber to set
     */
    void setEndRowNumber(Integer endRowNumber);

    /**
     * @return the entityCopy
     */
    boolean isEntityCopy();

    /**
     * 复制一份新的对象
     *
     * @return
     */
    public Object deepClone();

    /**
     * 复制的排除属性
     *
     * @return
     */
    List<String> readExcludePropertys();

    /**
     * 修改时要需更新的字段
     *
     * @return
     */
    List<String> mustUpdatePropertys();

    /**
     * 设置需要改变的属性名
     *
     * @param changePropNames
     */
    void setChangePropNames(String[] changePropNames);


}
