/*
 * Callback that receives a header view meant to stay pinned.
 */
package com.fendarix.wyapps.student.rongcloud.ui.widget;

import android.view.View;

/**
 * 接收需要固定显示的头部导航view
 */
public interface PinnedHandler {

    public void handlerPinnedView(View pinnedView);

}
