/*
 * Copies CookieManager's stored cookie text into a new CookieEntry and applies it when the text is
 * non-empty; any exception is logged, not thrown.
 */
package cookie;

import android.text.TextUtils;

import anet.channel.util.ALog;

public final class CookieSyncTask implements Runnable {
    public CookieSyncTask() {
    }

    @Override
    public void run() {
        try {
            if(!TextUtils.isEmpty(CookieManager.getCookieText())) {
                CookieManager.setCookie(new CookieManager.CookieEntry(CookieManager.getCookieText()));
            }
        } catch (Exception e) {
            ALog.e("anet.CookieManager", "", null, e, new Object[0]);
        }

    }
}
