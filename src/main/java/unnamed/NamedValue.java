/*
 * Adds a fixed integer to NamedItem. getValue widens it to double, and describe brackets
 * super.toString(), the separator and the quoted value.
 */
package unnamed;

public abstract class NamedValue extends NamedItem {

    public final int value;

    public NamedValue(String name, int value) {
        super(name);
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public String describe(String separator) {
        return "[" + super.toString() + separator + "'" + value + "']";
    }
}
