// Stand-in for RongCloud IMKit 2.x's io.rong.imkit.RongContext: holds the conversation templates.
package io.rong.imkit;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RongContext {
    private static RongContext instance;

    private final Context context;
    private final List<Object> conversationTemplates = new ArrayList<Object>();

    private RongContext(Context context) {
        this.context = context;
    }

    static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RongContext(context);
        }
    }

    /** Null until RongIM.init, as in the SDK. */
    public static RongContext getInstance() {
        return instance;
    }

    public void registerConversationTemplate(Object provider) {
        conversationTemplates.add(provider);
    }
}
