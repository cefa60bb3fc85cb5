// Stand-in for the iFlytek MSC SDK's com.iflytek.cloud.InitListener (engine start-up result).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
