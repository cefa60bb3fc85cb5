// Stand-in for RongCloud IMLib 2.x's io.rong.imlib.RongIMClient (not served at this API): the
// connect callback and its error codes.
package io.rong.imlib;

public class RongIMClient {

    public enum ErrorCode { UNKNOWN, RC_CONN_ID_REJECT, RC_CONN_USER_OR_PASSWD_ERROR, RC_NET_UNAVAILABLE }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }
}
