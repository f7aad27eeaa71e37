package com.quatavel.hotmatch.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the backend sends them, e.g. "2020-01-31T12:00:00.000Z" (UTC), and elapsed times as
 * text.
 */
public class DateUtils {
    private static final String ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private static SimpleDateFormat isoFormat() {
        SimpleDateFormat format = new SimpleDateFormat(ISO_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String formatIsoDate(long millis) {
        return isoFormat().format(new Date(millis));
    }

    /**
     * A date that doesn't match the pattern gives the current time.
     */
    public static Calendar parseIsoDate(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(isoFormat().parse(date));
        } catch (ParseException ignored) {
        }
        return calendar;
    }

    public static long diffMillis(Calendar later, Calendar earlier) {
        return later.getTimeInMillis() - earlier.getTimeInMillis();
    }

    /**
     * Five minutes give "5 minutes ago"; under a minute gives "0 minutes ago".
     */
    public static String formatElapsed(long elapsedMillis) {
        long now = System.currentTimeMillis();
        return android.text.format.DateUtils.getRelativeTimeSpanString(now - elapsedMillis, now,
                android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static String timeAgo(long timeMillis) {
        return formatElapsed(System.currentTimeMillis() - timeMillis);
    }
}
