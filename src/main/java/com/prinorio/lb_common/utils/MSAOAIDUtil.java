// Stand-in for the wrapper of the MSA OAID SDK (the device's OAID service), which no reachable
// registry serves: every request tells its listener that no OAID is available.
package com.prinorio.lb_common.utils;

import android.content.Context;

public class MSAOAIDUtil {
    public interface OAIDListener {
        void oaidGetFail(int code, String msg);

        void oaidGetSuccess(String oaid);
    }

    private final OAIDListener listener;

    public MSAOAIDUtil(OAIDListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports failure with code -1, synchronously on the caller's thread; oaidGetSuccess is
     * never called.
     */
    public void getDeviceIds(Context context) {
        listener.oaidGetFail(-1, "MSA OAID SDK not available");
    }
}
