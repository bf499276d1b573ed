/*
 * Generic response envelope: a status code and message wrapping a typed data payload.
 */
package com.evmeto.message.bean;

public class HttpResult<T> {
    public int status_code;
    public String message;
    public T data;
}
