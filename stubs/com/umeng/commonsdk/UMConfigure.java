// Plain stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure): no Umeng service here.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    /** No OAID provider here: the listener gets an empty OAID. */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        listener.onGetOaid("");
    }
}
