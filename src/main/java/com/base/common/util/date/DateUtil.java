/*
 * Formats the current time in fixed patterns and parses date strings in two fixed patterns. From
 * those it derives differences in seconds, days or a years-months-days age, and it renders second
 * counts as text. Every call builds a new SimpleDateFormat, so no formatter is shared between
 * threads.
 */
package com.base.common.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，日期格式 "yyyy-MM-dd"，时间格式 "yyyy-MM-dd HH:mm:ss"
 */
public class DateUtil {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Text that does not match the pattern surfaces as an unchecked IllegalArgumentException
     * instead of the checked ParseException.
     */
    private static Date parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** 今天，"yyyy-MM-dd" */
    public static String getCurrentDate() {
        return format(DATE, new Date());
    }

    /** 今天，"yyyy-MM-dd" */
    public static String getDateTime() {
        return getCurrentDate();
    }

    /** 现在，"yyyy-MM-dd HH:mm:ss" */
    public static String getCurrentDateTime() {
        return format(DATE_TIME, new Date());
    }

    /** 现在，用于文件名，"yyyyMMddHHmmss" */
    public static String getCurrentDateTime2() {
        return format("yyyyMMddHHmmss", new Date());
    }

    /** 现在的时刻，"HH:mm:ss" */
    public static String getCurrentDateSuffix() {
        return format("HH:mm:ss", new Date());
    }

    /** end 与 start 相差的秒数，格式 "yyyy-MM-dd HH:mm:ss" */
    public static int getDiffSecond(String start, String end) {
        // Both strings must include seconds; the millisecond difference is truncated toward zero,
        // and the result is negative when end is earlier.
        return (int) ((parse(DATE_TIME, end).getTime() - parse(DATE_TIME, start).getTime()) / 1000);
    }

    /** end 与 start 相差的天数 */
    public static int getIntervalDays(Date start, Date end) {
        // Rounds to the nearest day, so a 23- or 25-hour span across a clock change still counts
        // as 1, and 36 hours gives 2.
        return (int) Math.round((end.getTime() - start.getTime()) / (24 * 3600 * 1000.0));
    }

    /** 从 birthday 到 today 的年龄，如 "1岁2个月3天" */
    public static String getDateDiff(String birthday, String today) {
        Calendar from = Calendar.getInstance();
        from.setTime(parse(DATE, birthday));
        Calendar to = Calendar.getInstance();
        to.setTime(parse(DATE, today));
        int years = to.get(Calendar.YEAR) - from.get(Calendar.YEAR);
        int months = to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        int days = to.get(Calendar.DAY_OF_MONTH) - from.get(Calendar.DAY_OF_MONTH);
        // Borrows a month and adds the length of the month before today; e.g. 2020-03-15 to
        // 2021-02-10 gives days -5+31=26 and months -2, which becomes 10 after borrowing a year:
        // "10个月26天".
        if (days < 0) {
            months--;
            Calendar previous = (Calendar) to.clone();
            previous.add(Calendar.MONTH, -1);
            days += previous.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        if (months < 0) {
            years--;
            months += 12;
        }
        StringBuilder sb = new StringBuilder();
        // Zero years or months are left out while days are always appended, so equal dates give
        // "0天".
        if (years > 0) {
            sb.append(years).append("岁");
        }
        if (months > 0) {
            sb.append(months).append("个月");
        }
        return sb.append(days).append("天").toString();
    }

    /** 秒数转为 "HH小时mm分"（睡眠表盘无数据时显示 "00小时00分"） */
    public static String secToTime(int sec) {
        // Hours are not capped at 24; e.g. 3725 gives "01小时02分", and leftover seconds are dropped.
        return String.format(Locale.US, "%02d小时%02d分", sec / 3600, sec % 3600 / 60);
    }

    /** 秒数转为 "mm:ss" */
    public static String secToTimeSimple(int sec) {
        // Minutes are not wrapped into hours: 3725 gives "62:05".
        return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
    }

    /** b 不早于 a 时返回 true，格式 "yyyy-MM-dd" */
    public static boolean timeCompare(String a, String b) {
        // Equal dates count as true.
        return !parse(DATE, b).before(parse(DATE, a));
    }
}
