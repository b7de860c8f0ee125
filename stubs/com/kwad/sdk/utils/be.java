// Plain stand-in for the Kuaishou ad SDK's device-id helper (com.kwad.sdk.utils.be); the SDK counts as absent (no class bj).
package com.kwad.sdk.utils;

import android.content.Context;

public class be {
    public static String dD(Context context) {
        return "";
    }

    public static String getOaid() {
        return "";
    }

    public static String getDeviceId() {
        return "";
    }
}
