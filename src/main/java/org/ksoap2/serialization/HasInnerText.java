/*
 * Contract for objects that store and return an inner-text value.
 */
package org.ksoap2.serialization;

public interface HasInnerText {

	public abstract void setInnerText(Object s);

	public abstract Object getInnerText();

}
