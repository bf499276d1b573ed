/*
 * Generic response envelope whose payload type T is chosen by the caller; state starts as an empty
 * State object rather than null.
 */
package com.evmeto.yuba.bean;

public class HttpResult<T> {
    public HttpResult<T>.State state = new State();
    public String message;
    public String total_time;
    public int status_code;
    public T data;

    public class State {
        public int code;
        public String msg;
    }
}
