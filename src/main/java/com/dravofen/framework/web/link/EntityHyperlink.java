/*
 * Contract for objects that can carry an optional Hyperlink, with a check for whether one exists.
 */
package com.dravofen.framework.web.link;

public interface EntityHyperlink {

    public void setHyperlink(Hyperlink value);

    public Hyperlink getHyperlink();

    public boolean hyperlinkExist();

}
