package com.quamedor.easyapp.misc.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * A duration such as "2小时5分钟3秒": leading zero parts are left out, and an empty unit
     * label stands for the default one.
     */
    public static String parseSeconds(long seconds, String day, String hour, String minute, String second) {
        long[] values = {seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60};
        String[] units = {unit(day, "天"), unit(hour, "小时"), unit(minute, "分钟"), unit(second, "秒")};
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < values.length; i++) {
            if (values[i] > 0 || builder.length() > 0 || i == values.length - 1) {
                builder.append(values[i]).append(units[i]);
            }
        }

        return builder.toString();
    }

    private static String unit(String label, String fallback) {
        return label == null || label.isEmpty() ? fallback : label;
    }

    /**
     * How long ago a time in seconds was: 刚刚, minutes, hours or days ago, else the date.
     */
    public static String recentTime(long time) {
        long minutes = (System.currentTimeMillis() / 1000 - time) / 60;

        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }

        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time * 1000));
    }
}
