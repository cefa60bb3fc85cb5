/*
 * A plain data holder for one named attribute attached to an owning object: its owner, owner type,
 * name, type, value and usage range, all strings. Each field has a getter and a setter with no
 * checks.
 */
package unnamed;

public class ObjectAttribute extends BaseEntity {

    // 所关联的对象
    private String owner;

    // 属性名
    private String name;

    // 关联的实体的类型
    private String ownerType;

    // 属性的类型
    private String type;

    // 属性值
    private String value;

    // 使用范围
    private String useRange;


    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public String getType() {
        return type;
    }

    public String getUseRange() {
        return useRange;
    }

    /**
     * Returns the raw string. Interpreting it according to type is left to callers.
     */
    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUseRange(String useRange) {
        this.useRange = useRange;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
