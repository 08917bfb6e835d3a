/*
 * Formats a millisecond timestamp as a "yyyy-MM-dd HH:mm" string, using the default time zone.
 */
package com.mobvista.pp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {


    /**
     * 将长时间格式时间转换为字符串 yyyy-MM-dd HH:mm
     */
    public static String getTime(long time) {
        Date dateOld = new Date(time); // 根据long类型的毫秒数生命一个date类型的时间
        // Seconds are dropped. For example, 0 formats as "1970-01-01 00:00" when the zone is UTC.
        String sDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(dateOld); //把date类型的时间转换为string
        return sDateTime;
    }


}
