package com.prinorio.lb_common.utils;

import android.widget.Toast;

import com.prinorio.lb_common.LbCommon;

public class ToastUtils {
    private static Toast singleToast;

    public static void showToast(String msg) {
        // Uses LbCommon's context rather than an activity, so no screen is held; must run on a
        // thread with a Looper.
        Toast.makeText(LbCommon.INSTANCE.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * One toast at a time: a new message replaces the one still showing.
     */
    public static void showSingleToast(String msg) {
        // Cancelling the previous toast stops messages from queueing behind it.
        if (singleToast != null) {
            singleToast.cancel();
        }
        singleToast = Toast.makeText(LbCommon.INSTANCE.getContext(), msg, Toast.LENGTH_SHORT);
        singleToast.show();
    }
}
