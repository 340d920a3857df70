package com.dorsavik.zeyun.zexabox.core.utils;

public class TimeUtils {

    public static String formatTime(Long times) {
        Integer mSecond = 1000;
        Integer second = mSecond * 60;
        Integer minute = second * 60;
        Integer hour = minute * 24;

        Long day = times / hour;
        Long hou = (times - day * hour) / minute;
        Long min = (times - day * hour - hou * minute) / second;
        Long sec = (times - day * hour - hou * minute - min * second) / mSecond;
        Long mSec = times - day * hour - hou * minute - min * second - sec * mSecond;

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
