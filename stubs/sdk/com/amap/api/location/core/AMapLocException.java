// Stand-in for the old AMap location SDK's com.amap.api.location.core.AMapLocException (error of one
// location result; 0 means none).
package com.amap.api.location.core;

public class AMapLocException extends Exception {
    public static final int ERROR_CODE_NONE = 0;
    public static final int ERROR_CODE_PERMISSION = 12;
    public static final int ERROR_CODE_NO_PROVIDER = 13;

    private final int errorCode;

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
