package cookie;

/**
 * Keeps the network layer's cookie text and hands it to the system cookie store
 * (android.webkit.CookieManager), which WebViews read.
 */
public final class CookieManager {
    /**
     * volatile so a cookie set on one thread is seen on others.
     */
    private static volatile String cookieText = "";

    private CookieManager() {
    }

    /** The text of the last cookie set; "" when none. */
    public static String getCookieText() {
        return cookieText;
    }

    /** Stores the cookie under its domain in the system cookie store and keeps its text. */
    public static void setCookie(CookieEntry entry) {
        // The system store gets it first; the kept text changes only if that call returns.
        android.webkit.CookieManager.getInstance().setCookie(entry.url, entry.cookie);
        cookieText = entry.cookie;
    }

    /**
     * One Set-Cookie line, e.g. "sid=1; Domain=example.com; Path=/"; the URL it belongs to comes
     * from its Domain attribute.
     */
    public static class CookieEntry {
        public final String cookie;
        public final String url;

        public CookieEntry(String cookie) {
            this.cookie = cookie;
            String domain = "";
            for (String part : cookie.split(";")) {
                String[] pair = part.trim().split("=", 2);
                // Attribute names match in any case, and the last Domain wins. Splitting at the
                // first "=" keeps any "=" inside the value.
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("domain")) {
                    domain = pair[1].trim();
                }
            }
            // a leading dot names the domain and its subdomains
            this.url = "https://" + (domain.startsWith(".") ? domain.substring(1) : domain);
        }
    }
}
