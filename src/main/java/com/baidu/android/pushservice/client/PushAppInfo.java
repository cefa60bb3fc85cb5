/*
 * Mutable holder for an app's name, key and priority. appKey starts as an empty string, name
 * starts as null and priority starts at 0.
 */
package com.baidu.android.pushservice.client;

public class PushAppInfo {
    public String name;
    public String appKey;
    public int priority;

    public PushAppInfo()
    {
        appKey = "";
    }

    public String getAppKey()
    {
        return appKey;
    }

    public String getName()
    {
        return name;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setAppKey(String appKey)
    {
        this.appKey = appKey;
    }
}
