/*
 * Classifies an app key as a known push client or an unknown one. resolveClient first reloads the
 * stored entries into the shared manager, then looks up the key. Only an entry with a non-empty
 * name yields PUSH_CLIENT with that entry attached; every other case yields UNKNOWN_CLIENT with a
 * null client.
 */
package com.baidu.android.pushservice.client;

import android.content.Context;
import android.text.TextUtils;

public class ClientResult {
    public ClientType type;
    public ClientEntry client;

    public ClientResult(ClientType type) {
        this.type = type;
    }

    public ClientType getType() {
        return type;
    }

    public static ClientResult resolveClient(Context context, String appKey) {
        ClientManager.getInstance(context).reload(context);
        ClientEntry client = ClientManager.getInstance(context).findByAppKey(appKey);
        if (client != null) {
            if (TextUtils.isEmpty(client.name)) {
                return new ClientResult(ClientType.UNKNOWN_CLIENT);
            } else {
                ClientResult ret = new ClientResult(ClientType.PUSH_CLIENT);
                ret.client = client;
                return ret;
            }
        }
        return new ClientResult(ClientType.UNKNOWN_CLIENT);
    }
}
