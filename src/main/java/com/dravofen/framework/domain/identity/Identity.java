/*
 * Base entity that carries a string id, company id, version and operator and time stamps, plus
 * query helpers such as sort order and a begin and end row range. Equality and hashing both go by
 * id when it is set and fall back to object identity otherwise, so the two stay consistent. A
 * per-instance list of property names to exclude is seeded lazily from a static default list and
 * can be extended one name at a time. deepClone copies the whole object graph through Java
 * serialization and flags the result as a copy.
 */
package com.dravofen.framework.domain.identity;

import com.dravofen.framework.domain.entity.BaseModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Identity extends BaseModel implements IdentityEntity {

    private String                  id;

    private boolean                 needUpdate    = false;

    private String                  operator;

    private String                  operateTime;

    private String                  actionType;

    private String                  orderBy;

    private Integer                 beginRowNumber;

    private Integer                 endRowNumber;

    private String                  companyId;              // 所在公司ID

    private List<String>            excludeIds;

    private Integer                 version;

    private boolean                 entityCopy    = false;

    private List<String>            excludeProperties;

    /**
     * Transient, so serialization skips it and every deepClone copy starts with this array null.
     */
    private transient String[]      changePropNames;        // 数据库更新属性

    /**
     * Default names shared by all instances; the initial capacity of 5 simply grows to hold the 17
     * names added below, and instances copy this list rather than share it.
     */
    public static final List<String> excludePropertyList = new ArrayList<String>(5);

    static {
        String[] fields = { "log", "longId", "needUpdate", "entityCopy", "provider", "actionType", "hyperlink", "assigned",
                "beginRowNumber", "endRowNumber", "orderBy", "excludeProperties", "sqlQuery", "version", "operator", "operateTime", "operateDate" };

        for (int i = 0; i < fields.length; i++) {
            String val = fields[i];
            excludePropertyList.add(val);
        }
    }

    /**
     * entity ID property
     * 
     * @return
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperateTime() {
        return operateTime;
    }

    /**
     * Alias of getOperateTime: both read the same operateTime field, which setOperateDate also
     * writes.
     */
    public String getOperateDate() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public void setOperateDate(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getActionType() {
        return this.actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public Integer getBeginRowNumber() {
        return beginRowNumber;
    }

    public void setBeginRowNumber(Integer beginRowNumber) {
        this.beginRowNumber = beginRowNumber;
    }

    public Integer getEndRowNumber() {
        return endRowNumber;
    }

    public void setEndRowNumber(Integer endRowNumber) {
        this.endRowNumber = endRowNumber;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public boolean isEntityCopy() {
        return entityCopy;
    }

    @Override
    public List<String> readExcludePropertys() {
        // Copied on the first call so that later additions change only this instance; the live
        // list is returned, so edits made by callers stick.
        if (excludeProperties == null) {
            excludeProperties = new ArrayList<String>();
            excludeProperties.addAll(excludePropertyList);
        }
        return excludeProperties;
    }

    /**
     * 增加一个排除属性
     * 
     * @param excludeProperty
     */
    public void addExcludeProperty(String excludeProperty) {
        // Calling readExcludePropertys first ensures the defaults are seeded; the contains check
        // keeps each name at most once.
        if (!readExcludePropertys().contains(excludeProperty)) {
            readExcludePropertys().add(excludeProperty);
        }
    }

    @Override
    public List<String> mustUpdatePropertys() {
        // Returns an immutable empty list; subclasses can override it to name fields.
        return Collections.emptyList();
    }

    public List<String> getExcludeIds() {
        return excludeIds;
    }

    public void setExcludeIds(List<String> excludeIds) {
        this.excludeIds = excludeIds;
    }

    public String[] getChangePropNames() {
        return changePropNames;
    };

    public void setChangePropNames(String[] changePropNames) {
        this.changePropNames = changePropNames;
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof IdentityEntity) {
            IdentityEntity entity = (IdentityEntity) obj;
            // A match needs the same object, or a non-null id here that equals the other entity's
            // id; two different objects whose ids are null never match.
            return this == obj || (this.id != null && this.id.equals(entity.getId()));
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Mirrors equals, so a null id uses the identity hash. Setting the id later changes the
        // hash, so assign it before putting the object in a hash-based collection.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    @Override
    public Object deepClone() {
        try {
            // 将对象写到流里
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            // Writing this object and reading it back through an in-memory stream yields a copy
            // that shares no mutable references with it; every reachable field value must be
            // serializable.
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(this);
            // 从流里读出来
            ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
            ObjectInputStream oi = new ObjectInputStream(bi);
            Identity newIdentity = (Identity) (oi.readObject());
            // Only the copy is flagged; the source keeps entityCopy false.
            newIdentity.entityCopy = true;
            return newIdentity;
        } catch (Exception e) {
            // Any failure, such as a NotSerializableException, is swallowed and null is returned,
            // so callers must check for null.
            return null;
        }
    }

}
