// Stand-in for Alibaba anet's anet.channel.util.HttpHelper: header lookup.
package anet.channel.util;

import java.util.List;
import java.util.Map;

public class HttpHelper {
    /** First value of the header whose name equals key ignoring case; null when absent. */
    public static String getSingleHeaderFieldByKey(Map<String, List<String>> headers, String key) {
        if (headers == null || key == null) return null;
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (key.equalsIgnoreCase(entry.getKey())) {
                List<String> values = entry.getValue();
                return values == null || values.isEmpty() ? null : values.get(0);
            }
        }
        return null;
    }
}
