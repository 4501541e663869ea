/*
 * Reformats a date string for display: each method parses the text with the legacy Date(String)
 * constructor and prints it through one of two shared static formatters.
 */
package com.welnoren.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期操作
 */
public class DateUtils {

    public final static String JAVA_MIN_SHORT_DATE_STR = "1970-01-01";
    public final static String DEFAULT_SHORT_DATE_FORMAT = "yyyy/MM/dd";
    public final static String DEFAULT_LONG_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss:SS";
    public final static String TIME_FORMAT = "HH:mm:ss:SS";
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
    private static SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH点mm分ss秒");// 设置时间日期格式
    private static SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置时间日期格式

    /**
     * 将日期字符串转换成中文格式的时间字符串
     */
    public static String getTime(String param) {
        // Text that Date(String) cannot parse throws IllegalArgumentException. The output uses the
        // device's default time zone.
        Date date = new Date(param);
        return chineseDateTimeFormat.format(date);
    }

    public static String getShortTime(String param) {
        Date date = new Date(param);
        return shortDateTimeFormat.format(date);
    }
}
