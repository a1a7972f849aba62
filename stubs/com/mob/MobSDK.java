// Stand-in for the Mob SDK (not served): init and the privacy grant are only logged.
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {

    public static void init(Context context) {
        Log.d("MobSDK", "init");
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        Log.d("MobSDK", "policy granted=" + granted);
        if (callback != null) callback.onComplete(null);
    }
}
