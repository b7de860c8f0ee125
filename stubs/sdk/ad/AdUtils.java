// Plain stand-in for the ad service SDK (sdk.ad.AdUtils): no ad service here.
package sdk.ad;

import android.content.Context;

public class AdUtils {
    public static void init(Context context) {
    }
}
