/*
 * A plain holder with one field per column of the contact table. RyContext fills it from a row and
 * writes it back.
 */
package com.fendarix.wyapps.student.rongcloud.database;

/**
 * A chat contact kept on the device: id, name, portrait and status.
 */
public class UserInfos {

    /**
     * This is the table's primary key, so saving another contact with the same id replaces the
     * row.
     */
    private String userid;
    private String username;
    private String portrait;
    private String status;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
