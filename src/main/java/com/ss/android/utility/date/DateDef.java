/*
 * Millisecond constants for common time spans, each built from the previous one.
 */
package com.ss.android.utility.date;

/**
 * 日期相关的定义。
 */
public interface DateDef {
    // 时间常量
    long SECOND = 1000;
    long MINUTE = SECOND * 60;
    long HOUR = MINUTE * 60;
    long DAY = HOUR * 24;
    long WEEK = DAY * 7;
    /**
     * A month is taken as a fixed 30 days.
     */
    long MONTH = DAY * 30;
}
