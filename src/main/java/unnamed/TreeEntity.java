/*
 * Extends Entity with a code, a child list and a disabled flag, so entities can be arranged as a
 * tree. The remaining members redeclare Entity's accessors for id, company, name, operator, time,
 * version, row range, copying and property lists.
 */
package unnamed;

import java.util.List;

public interface TreeEntity extends Entity {
    String getCode();

    void setCode(String code);

    @Override
    String getId();

    @Override
    void setId(String id);

    @Override
    String getCompanyId();

    @Override
    void setCompanyId(String companyId);

    @Override
    String getName();

    @Override
    void setName(String name);

    /**
     * Children are held in a raw List, so the element type is not checked at compile time and
     * callers decide what each child is.
     */
    void setChildren(List children);

    List getChildren();

    /**
     * The flag is a boxed Boolean, so null is possible alongside true and false.
     */
    Boolean getDisabled();

    void setDisabled(Boolean disabled);

    @Override
    String getOperator();

    @Override
    void setOperator(String operator);

    @Override
    String getOperateTime();

    @Override
    void setOperateTime(String operateTime);

    @Override
    Integer getVersion();

    @Override
    void setVersion(Integer version);

    @Override
    Integer getBeginRowNumber();

    @Override
    void setBeginRowNumber(Integer beginRowNumber);

    @Override
    Integer getEndRowNumber();

    @Override
    void setEndRowNumber(Integer endRowNumber);

    @Override
    boolean isEntityCopy();

    @Override
    Object deepClone();

    @Override
    List<String> mustUpdatePropertys();

    @Override
    List<String> readExcludePropertys();

    @Override
    void setChangePropNames(String[] changePropNames);

    @Override
    void setOrderBy(String orderBy);
}
