/*
 * Mutable content block whose toString writes type, value and degree as one JSON object.
 * isPicDeleted is left out of that output.
 */
package com.evmeto.yuba.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子中的一块内容: 文字(type "string")或图片(type "image", value 为路径)
 */
public class PostContent {
    public String type;
    public String value;
    public int degree;
    public boolean isPicDeleted;

    /**
     * 草稿以 JSON 保存: {"type":..,"value":..,"degree":..}
     */
    @Override
    public String toString() {
        try {
            // With a null type or value, org.json's put drops that key rather than failing.
            return new JSONObject().put("type", type).put("value", value).put("degree", degree).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
