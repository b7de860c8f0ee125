// Plain stand-in for the Umeng device-id SDK (com.umeng.umzid.ZIDManager): no ZID server here.
package com.umeng.umzid;

import android.content.Context;

import org.json.JSONObject;

public class ZIDManager {
    private static final ZIDManager INSTANCE = new ZIDManager();

    public static ZIDManager getInstance() {
        return INSTANCE;
    }

    /** No ZID is assigned without the server. */
    public String getZID(Context context) {
        return "";
    }

    /** Device info: adds nothing to the given object. */
    public JSONObject a(Context context, JSONObject info) {
        return info;
    }
}
