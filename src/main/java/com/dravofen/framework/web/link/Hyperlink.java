/*
 * Read-only accessors for a link's href, target and display text.
 */
package com.dravofen.framework.web.link;

public interface Hyperlink {
    public String getHref();

    public String getTarget();

    public String getText();
}
