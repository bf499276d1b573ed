package com.evmeto.message.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evmeto.message.R;
import com.evmeto.message.bean.DiffLists;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Util {

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Drops emoji (surrogate pairs and the symbol blocks) from what is typed, keeping the field's other filters.
     */
    public static void setEmojiFilter(EditText editText) {
        InputFilter emoji = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (!Character.isSurrogate(c) && !(c >= 0x2600 && c <= 0x27BF)) {
                        sb.append(c);
                    }
                }
                return sb.length() == end - start ? null : sb;
            }
        };
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(editText.getFilters()));
        filters.add(emoji);
        editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
    }

    public static float dip2px(Context context, int dip) {
        return dip * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * Level badge background: one colour per band of ten levels.
     */
    public static int getBackground(int level) {
        if (level < 10) {
            return R.drawable.im_level_bg_1;
        } else if (level < 20) {
            return R.drawable.im_level_bg_2;
        } else if (level < 30) {
            return R.drawable.im_level_bg_3;
        }
        return R.drawable.im_level_bg_4;
    }

    /**
     * Time of a row, both in milliseconds. type 0 (conversation list): "HH:mm" today, "昨天" yesterday, else "MM-dd";
     * type 1 (chat): "HH:mm" today, else "MM-dd HH:mm"; type 2 (mail): "yyyy-MM-dd HH:mm".
     */
    public static String getCurrentTime(long now, long time, int type) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long dayStart = today.getTimeInMillis();
        String pattern;
        if (type == 2) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (time >= dayStart) {
            pattern = "HH:mm";
        } else if (type == 0) {
            if (time >= dayStart - 24 * 3600 * 1000L) {
                return "昨天";
            }
            pattern = "MM-dd";
        } else {
            pattern = "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Time of a chat message: "刚刚" within a minute, else as {@link #getCurrentTime}.
     */
    public static String getMyselfTime(long now, long time, int type) {
        return now - time < 60 * 1000L && now >= time ? "刚刚" : getCurrentTime(now, time, type);
    }

    /**
     * What to drop (in oldList, not in newList) and what to add (in newList, not in oldList).
     */
    public static DiffLists<String> getDiff(List<String> newList, List<String> oldList) {
        List<String> delete = new ArrayList<>(oldList);
        delete.removeAll(newList);
        List<String> add = new ArrayList<>(newList);
        add.removeAll(oldList);
        return new DiffLists<>(delete, add);
    }

    /**
     * text with every occurrence of key (ignoring case) in the colour colorRes.
     */
    public static CharSequence makeSpecialStringColor(Context context, String key, String text, int colorRes) {
        SpannableString span = new SpannableString(text);
        if (TextUtils.isEmpty(key)) {
            return span;
        }
        String lower = text.toLowerCase(), k = key.toLowerCase();
        for (int i = lower.indexOf(k); i >= 0; i = lower.indexOf(k, i + k.length())) {
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), i, i + k.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Milliseconds left until endMillis (0 once passed).
     */
    public static long countdown(long endMillis) {
        return Math.max(0, endMillis - System.currentTimeMillis());
    }
}
