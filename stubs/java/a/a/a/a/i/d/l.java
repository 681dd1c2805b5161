package a.a.a.a.i.d;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for an HTTP client library's date utility (DateUtils.formatDate) under its minified
 * name: formats a date in GMT with US month and day names, as HTTP headers require.
 */
public class l {

    /**
     * @param date the date to format
     * @param pattern SimpleDateFormat pattern
     * @return the formatted date
     */
    public static String a(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
