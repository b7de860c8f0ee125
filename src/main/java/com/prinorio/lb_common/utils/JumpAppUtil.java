/*
 * Opens QQ and WeChat from the app and checks SIM state. The QQ helpers first confirm QQ is
 * installed by scanning installed packages, then open a chat Uri for a number. The WeChat helper
 * starts its launcher activity by explicit component. Missing apps and start failures are reported
 * to the user with a toast rather than thrown.
 */
package com.prinorio.lb_common.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.List;

public class JumpAppUtil {
    /**
     * 是否有sim卡
     * @return true表示有，false表示无
     */
    public static boolean hasSimCard(Context context) {
        // Any state other than unknown or absent counts as having a card, including states such as
        // PIN required.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        return simState != TelephonyManager.SIM_STATE_UNKNOWN && simState != TelephonyManager.SIM_STATE_ABSENT;
    }

    /**
     * Opens a chat with the fixed uin in the mqqwpa Uri, following the same flow as
     * intentQQ(Context, String).
     */
    public static void intentQQ(Context context) {
        if (isQQClientAvailable(context)) {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1";
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Even after the package check passes, a Uri with no handler raises
            // ActivityNotFoundException, which shows the same not-installed message.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                ToastUtils.showSingleToast("您没有安装QQ");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showSingleToast("出错了");
            }
        } else {
            ToastUtils.showSingleToast("您没有安装QQ");
        }
    }

    public static void intentWechat(Context context) {
        // No package check is made first, so ActivityNotFoundException is the only sign that
        // WeChat is missing.
        Intent intent = new Intent( Intent.ACTION_MAIN);
        ComponentName component=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
        intent.addCategory(Intent.CATEGORY_LAUNCHER );
        // NEW_TASK lets this start from a context that isn't an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(component);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showSingleToast("您没有安装微信");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showSingleToast("出错了");
        }
    }

    /**
     * Scans every installed package for QQ's package name. On Android 11 and later the list only
     * holds packages this app is allowed to see, so it can miss an installed QQ.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * qqNum goes into the Uri unescaped, so it should hold only the number's digits.
     */
    public static void intentQQ(Context context, String qqNum) {
        if (isQQClientAvailable(context)) {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qqNum+"&version=1";
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                ToastUtils.showSingleToast("您没有安装QQ");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showSingleToast("出错了");
            }
        } else {
            ToastUtils.showSingleToast("您没有安装QQ");
        }
    }
}
