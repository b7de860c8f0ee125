// Plain stand-in for the Tencent IM SDK's com.tencent.imsdk.v2.V2TIMManager (the served imsdk needs its device-only native library).
package com.tencent.imsdk.v2;

import android.content.Context;

public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    /** No IM service here: nothing starts and false is returned. */
    public boolean initSDK(Context context, int sdkAppId, V2TIMSDKConfig config) {
        return false;
    }
}
