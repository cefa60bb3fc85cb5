// Stand-in for the MobSDK's com.mob.OperationCallback (result of an SDK operation).
package com.mob;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T result);

    public abstract void onFailure(Throwable t);
}
