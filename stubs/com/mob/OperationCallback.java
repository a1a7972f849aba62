// Stand-in for the Mob SDK (not served): result callback of MobSDK operations.
package com.mob;

public abstract class OperationCallback<T> {
    public void onComplete(T data) {
    }

    public void onFailure(Throwable t) {
    }
}
