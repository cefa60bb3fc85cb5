// Stand-in for the iFlytek MSC SDK's com.iflytek.cloud.SpeechError (only passed to callbacks).
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
