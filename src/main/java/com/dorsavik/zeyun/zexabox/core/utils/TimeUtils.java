/*
 * Formats a duration in milliseconds as Chinese day, hour, minute, second and millisecond text,
 * leaving out any unit that is zero.
 */
package com.dorsavik.zeyun.zexabox.core.utils;

public class TimeUtils {

    public static String formatTime(Long times) {
        Integer msPerSecond = 1000;
        Integer msPerMinute = msPerSecond * 60;
        Integer msPerHour = msPerMinute * 60;
        Integer msPerDay = msPerHour * 24;

        // Example: 90061001 gives 1 of each unit, "1天1小时1分1秒1毫秒". Zero or negative input yields an
        // empty string, and a null argument throws when unboxed.
        Long day = times / msPerDay;
        Long hou = (times - day * msPerDay) / msPerHour;
        Long min = (times - day * msPerDay - hou * msPerHour) / msPerMinute;
        Long sec = (times - day * msPerDay - hou * msPerHour - min * msPerMinute) / msPerSecond;
        Long mSec = times - day * msPerDay - hou * msPerHour - min * msPerMinute - sec * msPerSecond;

        StringBuffer sb = new StringBuffer();
        if (day > 0) {
            sb.append(day + "天");
        }
        if (hou > 0) {
            sb.append(hou + "小时");
        }
        if (min > 0) {
            sb.append(min + "分");
        }
        if (sec > 0) {
            sb.append(sec + "秒");
        }
        if (mSec > 0) {
            sb.append(mSec + "毫秒");
        }
        return sb.toString();
    }
}
