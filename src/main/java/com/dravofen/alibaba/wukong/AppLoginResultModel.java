/*
 * Holds the outcome of an app login as a plain mutable bean: a success flag, an app access token,
 * an error code with message for the failure case, and an ImSignModel. Each field is written and
 * read only through its own accessor, and nothing checks that the fields agree with each other.
 */
package com.dravofen.alibaba.wukong;

public class AppLoginResultModel
{
    private ImSignModel imSignModel;

    public ImSignModel getImSignModel()
    {
        return imSignModel;
    }

    public void setImSignModel(ImSignModel imSignModel)
    {
        this.imSignModel = imSignModel;
    }

    /**
     * Until set, this is false, errorCode is 0 and the reference fields are null.
     */
    private boolean isSuccess;

    public boolean isSuccess()
    {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess)
    {
        this.isSuccess = isSuccess;
    }

    private String appAccessToken;

    public String getAppAccessToken()
    {
        return appAccessToken;
    }

    public void setAppAccessToken(String appAccessToken)
    {
        this.appAccessToken = appAccessToken;
    }

    private int errorCode;

    public int getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    private String errorMessage;

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

}
