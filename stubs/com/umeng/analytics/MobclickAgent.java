// Plain stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): no analytics service here.
package com.umeng.analytics;

public class MobclickAgent {
    public static void onProfileSignIn(String userId) {
    }
}
