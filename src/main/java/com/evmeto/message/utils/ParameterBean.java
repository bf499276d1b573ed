/*
 * Holds one string key and its string value as a pair.
 */
package com.evmeto.message.utils;

public class ParameterBean {
    public String key;
    public String value;
    public ParameterBean(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
