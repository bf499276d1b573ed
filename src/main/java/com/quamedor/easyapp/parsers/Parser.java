/*
 * Reads fields out of a JSON response text with fastjson and packs them into result holders. Each
 * call first parses the content into a JSON object, and when that fails the caller gets an empty
 * holder, 0 or null instead of an exception. The holder methods read up to three fields by key: an
 * int flag, the result converted to the requested type, and a message string. Any field whose key
 * is null or empty is skipped. The holder shortcuts for booleans and numbers, and the shorter
 * parseObject overloads, route through the five-argument parseObject.
 */
package com.quamedor.easyapp.parsers;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quamedor.easyapp.swipe.parsers.ListResult;
import com.quamedor.easyapp.swipe.parsers.ObjectResult;

public class Parser {

    public static ObjectResult<Boolean> parseBoolean(String content, String flagKey, String resultKey, String msgKey) {
        return parseObject(content, Boolean.class, flagKey, resultKey, msgKey);
    }

    public static ObjectResult<Double> parseDouble(String content, String flagKey, String resultKey, String msgKey) {
        return parseObject(content, Double.class, flagKey, resultKey, msgKey);
    }

    public static ObjectResult<Float> parseFloat(String content, String flagKey, String resultKey, String msgKey) {
        return parseObject(content, Float.class, flagKey, resultKey, msgKey);
    }

    /**
     * The int under key, 0 when it is missing or the content is no JSON object.
     */
    public static int parseInt(String content, String key) {
        JSONObject object = parseJSONObject(content);

        // getIntValue yields 0 for a missing key too, so a stored 0 and an absent field look the
        // same.
        return object != null ? object.getIntValue(key) : 0;
    }

    public static ObjectResult<Integer> parseInt(String content, String flagKey, String resultKey, String msgKey) {
        return parseObject(content, Integer.class, flagKey, resultKey, msgKey);
    }

    /**
     * Parse json object from content
     *
     * @param content Target content
     * @return Parsed json object. return null if any json format error that caused by content
     */
    public static JSONObject parseJSONObject(String content) {
        JSONObject object = null;

        try {
            // Malformed text throws JSONException, which is swallowed so the method reports
            // failure only through null.
            object = JSON.parseObject(content);
        } catch (JSONException e) {
        }

        return object;
    }

    public static <ITEM> ListResult<ITEM> parseList(String content, Class<ITEM> itemClass, String flagKey, String resultKey, String msgKey) {
        JSONObject object = parseJSONObject(content);
        // The holder is returned even when nothing parsed, so callers need not null-check it.
        ListResult<ITEM> result = new ListResult<>();

        if (object != null) {
            if (!TextUtils.isEmpty(flagKey)) {
                result.setFlag(object.getIntValue(flagKey));
            }
            if (!TextUtils.isEmpty(resultKey)) {
                try {
                    JSONArray array = object.getJSONArray(resultKey);
                    if (array != null) {
                        // The array is written back to text and parsed again so each element is
                        // converted into itemClass; a conversion or cast error is swallowed and
                        // leaves the list unset.
                        result.setList(JSON.parseArray(array.toString(), itemClass));
                    }
                } catch (JSONException | ClassCastException e) {
                }
            }
            if (!TextUtils.isEmpty(msgKey)) {
                result.setMessage(object.getString(msgKey));
            }
        }

        return result;
    }

    /**
     * The value under key parsed into clazz, null when it is missing or does not parse.
     */
    public static <ITEM> ITEM parseObject(String content, Class<ITEM> clazz, String key) {
        // Passing null flag and message keys skips both fields, so only the converted result is
        // read from the holder.
        return parseObject(content, clazz, null, key, null).getObject();
    }

    public static <ITEM> ObjectResult<ITEM> parseObject(String content, Class<ITEM> clazz, String flagKey, String resultKey) {
        return parseObject(content, clazz, flagKey, resultKey, resultKey);
    }

    public static <ITEM> ObjectResult<ITEM> parseObject(String content, Class<ITEM> itemClass, String flagKey, String resultKey, String msgKey) {
        JSONObject object = parseJSONObject(content);
        ObjectResult<ITEM> result = new ObjectResult<>();

        if (object != null) {
            if (!TextUtils.isEmpty(flagKey)) {
                result.setFlag(object.getIntValue(flagKey));
            }
            if (!TextUtils.isEmpty(resultKey)) {
                try {
                    // The field is taken as text and parsed again into itemClass, so a nested
                    // object or a plain number both work; a failure leaves the object unset.
                    result.setObject(JSON.parseObject(object.getString(resultKey), itemClass));
                } catch (JSONException | ClassCastException e) {
                }
            }
            if (!TextUtils.isEmpty(msgKey)) {
                result.setMessage(object.getString(msgKey));
            }
        }

        return result;
    }

    /**
     * The text under key, null when it is missing or the content is no JSON object.
     */
    public static String parseString(String content, String key) {
        JSONObject object = parseJSONObject(content);

        return object != null ? object.getString(key) : null;
    }

    public static ObjectResult<String> parseString(String content, String flagKey, String resultKey, String msgKey) {
        JSONObject object = parseJSONObject(content);
        ObjectResult<String> result = new ObjectResult<>();

        if (object != null) {
            if (!TextUtils.isEmpty(flagKey)) {
                result.setFlag(object.getIntValue(flagKey));
            }
            if (!TextUtils.isEmpty(resultKey)) {
                // Unlike parseObject, the raw text is stored as is with no second parse, so no
                // exception handling is needed here.
                result.setObject(object.getString(resultKey));
            }
            if (!TextUtils.isEmpty(msgKey)) {
                result.setMessage(object.getString(msgKey));
            }
        }

        return result;
    }

}
