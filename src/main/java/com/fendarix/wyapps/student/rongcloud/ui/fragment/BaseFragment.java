/*
 * Base fragment that takes network results through ApiCallback and hands each one to the UI
 * thread. A result arrives as onComplete or onFailure and is re-posted to the activity's UI
 * thread, where the subclass's onCallApiSuccess or onCallApiFailure runs.
 */
package com.fendarix.wyapps.student.rongcloud.ui.fragment;

import androidx.fragment.app.Fragment;

import com.sea_monster.exception.BaseException;
import com.sea_monster.network.AbstractHttpRequest;
import com.sea_monster.network.ApiCallback;

public abstract class BaseFragment extends Fragment implements ApiCallback {

    @Override
    public void onComplete(final AbstractHttpRequest request, final Object obj) {
        // A detached fragment has no activity to post to, so the result is dropped and neither
        // abstract method runs.
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onCallApiSuccess(request, obj);
            }
        });
    }

    @Override
    public void onFailure(final AbstractHttpRequest request, final BaseException error) {
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onCallApiFailure(request, error);
            }
        });
    }

    public abstract void onCallApiFailure(AbstractHttpRequest request, BaseException error);

    public abstract void onCallApiSuccess(AbstractHttpRequest request, Object obj);

}
