package com.elvanor.camighty.android.utils;

import org.ocpsoft.prettytime.PrettyTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the server's dates ("yyyy-MM-dd HH:mm:ss" in UTC, "yyyy-M-dd" for months and birth
 * dates) and formats them for display. A date that does not parse shows as given.
 */
public class DateUtil {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_FORMAT = "yyyy-MM-dd";

    private static Date parse(String format, String date, boolean utc) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        if (utc) sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return date == null ? null : sdf.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(String format, String date, String parseFormat, boolean utc) {
        Date parsed = parse(parseFormat, date, utc);
        return parsed == null ? date : new SimpleDateFormat(format, Locale.US).format(parsed);
    }

    /**
     * The server's UTC time as a Date; now when it does not parse.
     */
    public static Date getLocalTimeFromUtc(String utcDate) {
        Date date = parse(SERVER_FORMAT, utcDate, true);
        return date == null ? new Date() : date;
    }

    /**
     * A birth date "1990-04-21" as "21 Apr 1990".
     */
    public static String getFormattedDate(String date) {
        return format("dd MMM yyyy", date, DAY_FORMAT, false);
    }

    public static String getFormattedDateForJob(String createdAt) {
        return format("dd MMM yyyy", createdAt, SERVER_FORMAT, true);
    }

    public static String getFormattedDateForResume(String uploadedAt) {
        return format("dd MMM yyyy", uploadedAt, SERVER_FORMAT, true);
    }

    /**
     * A month "2019-3-01" as "Mar 2019".
     */
    public static String getFormattedDateForDateDuration(String date) {
        return format("MMM yyyy", date, DAY_FORMAT, false);
    }

    /**
     * The whole months from one "yyyy-M-dd" date to another, as "2 yrs 3 mos"; both months count,
     * so one month to the same month is "1 mo".
     */
    public static String getDifference(String from, String to) {
        Date fromDate = parse(DAY_FORMAT, from, false);
        Date toDate = parse(DAY_FORMAT, to, false);
        if (fromDate == null || toDate == null) return "";
        Calendar start = Calendar.getInstance();
        start.setTime(fromDate);
        Calendar end = Calendar.getInstance();
        end.setTime(toDate);
        int months = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12
                + end.get(Calendar.MONTH) - start.get(Calendar.MONTH) + 1;
        int years = months / 12;
        months = months % 12;
        StringBuilder text = new StringBuilder();
        if (years > 0) text.append(years).append(years == 1 ? " yr" : " yrs");
        if (months > 0) text.append(text.length() > 0 ? " " : "").append(months).append(months == 1 ? " mo" : " mos");
        return text.toString();
    }

    /**
     * A Date's toString() text as the time since then, e.g. "5 minutes ago".
     */
    public static String getNotificationTimeFormat(String dateString) {
        Date date = parse("EEE MMM dd HH:mm:ss zzz yyyy", dateString, false);
        return date == null ? dateString : new PrettyTime().format(date);
    }
}
