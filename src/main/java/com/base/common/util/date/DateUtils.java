/*
 * Reads the current year, 1-based month and day, and lays out a month as a 42-cell, Sunday-first
 * grid of day numbers.
 */
package com.base.common.util.date;

import java.util.Calendar;

/**
 * 日历工具：月份 1-12，日历表格每周从星期日开始
 */
public class DateUtils {

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 6 行 7 列的月历：第一行前面是上月末尾的日期，本月之后接下月开头的日期
     */
    public static int[][] getDayOfMonthFormat(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so the calendar holds exactly the first of the
        // requested month.
        c.clear();
        c.set(year, month - 1, 1);
        int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Stepped back only after daysInMonth is read, because it reuses the same calendar.
        c.add(Calendar.MONTH, -1);
        int daysInPrevious = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int[][] days = new int[6][7];
        for (int i = 0; i < 42; i++) {
            int day;
            if (i < lead) {
                // lead runs from 0 for a Sunday 1st up to 6 for a Saturday; e.g. a Wednesday 1st
                // after a 30-day month gives a first row of 28 29 30 1 2 3 4.
                day = daysInPrevious - lead + 1 + i;
            } else if (i < lead + daysInMonth) {
                day = i - lead + 1;
            } else {
                day = i - lead - daysInMonth + 1;
            }
            days[i / 7][i % 7] = day;
        }
        return days;
    }
}
