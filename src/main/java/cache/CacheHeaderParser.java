/*
 * Turns HTTP response headers into a Cache.Entry and converts between HTTP date text and epoch
 * milliseconds. parseCacheEntry reads Cache-Control, Date, Expires, Last-Modified and ETag, parses
 * the dates through parseHttpDate, and derives an absolute expiry time. It returns null when
 * caching is forbidden or when there is neither a lifetime nor an ETag. Both date methods share
 * one SimpleDateFormat per thread from getDateFormat.
 */
package cache;

import anet.channel.util.HttpHelper;

import anetwork.channel.cache.Cache;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class CacheHeaderParser {

   public static final TimeZone GMT_ZONE = TimeZone.getTimeZone("GMT");
   /**
    * Holds each thread's formatter because a SimpleDateFormat instance is not safe to share
    * between threads; getDateFormat fills it lazily.
    */
   public static final ThreadLocal<SimpleDateFormat> dateFormatHolder = new ThreadLocal<>();


   /**
    * Returns epoch milliseconds, or 0 for empty text, text the format rejects, or text with
    * characters left over after the date. Callers here pass only non-null text, since length()
    * runs before the try.
    */
   public static long parseHttpDate(String dateText) {
      if(dateText.length() == 0) {
         return 0L;
      } else {
         try {
            ParsePosition position = new ParsePosition(0);
            Date date = getDateFormat().parse(dateText, position);
            return position.getIndex() != dateText.length()?0L:date.getTime();
         } catch (Exception e) {
            return 0L;
         }
      }
   }
 

    public static Cache.Entry parseCacheEntry(Map<String, List<String>> responseHeaders) {
        // ttl begins as the current time and ends as an absolute expiry instant in milliseconds,
        // or 0 for no lifetime.
        long ttl = System.currentTimeMillis();
        long maxAge = 0L;
        boolean noCache = false;
        String cacheControl = HttpHelper.getSingleHeaderFieldByKey(responseHeaders, "Cache-Control");
        boolean hasCacheControl = false;
        if(cacheControl != null) {
            hasCacheControl = true;
            String[] directives = cacheControl.split(",");

            for(int i = 0; i < directives.length; ++i) {
                String directive = directives[i].trim();
                if(directive.equals("no-store")) {
                    return null;
                }

                // no-cache sets aside any max-age, before or after it; the scan goes on for no-store.
                if(directive.equals("no-cache")) {
                    noCache = true;
                    continue;
                }

                if(directive.startsWith("max-age=")) {
                    try {
                        // An unparsable value is ignored and keeps any earlier max-age; with
                        // several valid ones the last wins.
                        maxAge = Long.parseLong(directive.substring(8));
                    } catch (Exception e) {
                    }
                }
            }
            if(noCache) {
                maxAge = 0L;
            }
        }

        String dateHeader = HttpHelper.getSingleHeaderFieldByKey(responseHeaders, "Date");
        long serverDate = dateHeader != null?parseHttpDate(dateHeader):0L;
        String expiresHeader = HttpHelper.getSingleHeaderFieldByKey(responseHeaders, "Expires");
        long expires = expiresHeader != null?parseHttpDate(expiresHeader):0L;
        String lastModifiedHeader = HttpHelper.getSingleHeaderFieldByKey(responseHeaders, "Last-Modified");
        long lastModified = lastModifiedHeader != null?parseHttpDate(lastModifiedHeader):0L;
        String etag = HttpHelper.getSingleHeaderFieldByKey(responseHeaders, "ETag");
        // Cache-Control overrides Expires; e.g. max-age=60 sets ttl to now plus 60000 ms, and
        // max-age=0 or no-cache leaves no lifetime.
        if(hasCacheControl) {
            // Cache-Control without max-age, such as only "public", also gives 0, and Expires is
            // then not consulted.
            ttl = maxAge > 0L ? ttl + maxAge * 1000L : 0L;
        } else if(serverDate > 0L && expires >= serverDate) {
            // Lifetime is Expires minus the server Date, added to local now; Date 12:00:00 and
            // Expires 12:10:00 give now plus 600000 ms, and equal dates give exactly now.
            ttl += expires - serverDate;
        } else if(lastModified <= 0L) {
            ttl = 0L;
        }

        // Without a lifetime or an ETag there is nothing to serve or revalidate, so nothing is
        // cached.
        if(ttl == 0L && etag == null) {
            return null;
        } else {
            Cache.Entry entry = new Cache.Entry();
            entry.etag = etag;
            entry.ttl = ttl;
            entry.serverDate = serverDate;
            entry.lastModified = lastModified;
            entry.responseHeaders = responseHeaders;
            return entry;
        }
    }

   public static String formatHttpDate(long time) {
      return getDateFormat().format(new Date(time));
   }

   public static SimpleDateFormat getDateFormat() {
      SimpleDateFormat format = dateFormatHolder.get();
      if(format == null) {
         format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
         format.setTimeZone(GMT_ZONE);
         dateFormatHolder.set(format);
      }

      return format;
   }
}
