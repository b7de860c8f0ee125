// Plain stand-in for the Umeng push SDK (com.umeng.message.PushAgent): no push service here.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    /** The callback is never called: no push server answers. */
    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
    }
}
