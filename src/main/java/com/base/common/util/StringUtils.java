/*
 * Stateless string helpers: null-or-empty checks, stack trace text, a UUID without dashes, and
 * seconds shown as minutes and seconds.
 */
package com.base.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        // Whitespace is not empty: " " returns false.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** 异常的堆栈信息 */
    public static String getExceptionMsg(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String getUUID() {
        // Removing the four dashes leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** 秒数转为 "mm:ss" */
    public static String getMinuteStr(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // 125 gives "02:05"; minutes do not roll over at 60, so 3700 gives "61:40".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
