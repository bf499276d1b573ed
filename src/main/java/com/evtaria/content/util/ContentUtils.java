package com.evtaria.content.util;

import android.content.Context;
import android.util.TypedValue;

public final class ContentUtils {


    public static float dpToPx(Context context, float dp) {
        // The added 0.5 rounds when the caller truncates to int, so 1.6 px becomes 2.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f;
    }

    public static String unescapeSymbols(String aInput) {
        String result = aInput;
        // replaceAll takes a regex, hence the escaped +.
        result = result.replaceAll("U\\+002C", ","); // 逗号
        result = result.replaceAll("U\\+005D", "]"); // 方括号关闭
        return result;
    }

    /**
     * Reads the digits at positions 2 to 4: "10001" reads "001", which is 1 and valid. Valid ids
     * are 1 to 34; a shorter or non-numeric id is invalid.
     */
    public static boolean isInvalidFace(String numStr) {
        int num;
        try {
            num = Integer.parseInt(numStr.substring(2, 5));
        } catch (RuntimeException e) {
            return true;
        }
        if (num < 1 || num > 34) {
            return true;
        }
        return false;
    }

}
