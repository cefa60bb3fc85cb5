package com.fendarix.wyapps.student.push;

import java.io.Serializable;

/**
 * Serializable, so instances can be put into an Intent or Bundle as extras.
 */
public class PushMessage implements Serializable{
    /** The pushed text: a message as JSON. */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
