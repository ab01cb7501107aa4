/*
 * Answers whether a moment falls today or in the current calendar year, both in the device's
 * default time zone, and formats a millisecond time as a 24-hour text.
 */
package me.belnovo.zhibo.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date tests and the time text of comment tags.
 */
public class DateUtils {

    /**
     * A null date gives false instead of throwing.
     */
    public static boolean isToday(Date date) {
        return date != null && android.text.format.DateUtils.isToday(date.getTime());
    }

    public static boolean isThisYear(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Compares years only, so 31 Dec and the following 1 Jan count as different years even
        // though they are one day apart.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
    }

    /**
     * Time of day as HH:mm.
     */
    public static class TimeTextFormatter {
        private final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());

        public String format(long time) {
            return format.format(new Date(time));
        }
    }
}
