package com.quamedor.easyapp.misc.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.List;

/**
 * JSON text to objects and back; text that is null or does not parse gives null.
 */
public class JsonUtil {
    public static <T> List<T> toList(String json, Class<T> clazz) {
        try {
            return json == null ? null : JSON.parseArray(json, clazz);
        } catch (JSONException e) {
            return null;
        }
    }

    public static <T> T toObject(String json, Class<T> clazz) {
        try {
            return json == null ? null : JSON.parseObject(json, clazz);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String toString(Object object) {
        return JSON.toJSONString(object);
    }
}
