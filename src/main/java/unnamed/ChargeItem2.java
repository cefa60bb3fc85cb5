/*
 * A plain data holder for a charge entry: its name, amount, category, applicable scope, charge
 * kind and remark. Each field has a getter and a setter, and none of them checks its input.
 */
package unnamed;

import com.dravofen.tm.base.domain.ChargeKind;

public class ChargeItem2 extends BaseEntity implements Entity {
    private String name;
    /**
     * This is a boxed Double, so null means no amount has been set, and unboxing that null into
     * arithmetic throws NullPointerException.
     */
    private Double amount;
    private String type;//收费类别
    private DictItem scope;//适用范围
    private ChargeKind kind;//收费项目
    private String remark;

    public ChargeItem2() {
    }

    public Double getAmount() {
        return amount;
    }

    public ChargeKind getKind() {
        return kind;
    }

    /**
     * getName and setName override an inherited or interface contract rather than being plain
     * accessors.
     */
    @Override
    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public DictItem getScope() {
        return scope;
    }

    public String getType() {
        return type;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setKind(ChargeKind kind) {
        this.kind = kind;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setScope(DictItem scope) {
        this.scope = scope;
    }

    public void setType(String type) {
        this.type = type;
    }
}
