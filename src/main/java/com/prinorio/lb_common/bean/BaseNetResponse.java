/*
 * Gson fills these fields by name from the JSON; a field missing from the answer stays false or
 * null.
 */
package com.prinorio.lb_common.bean;

/**
 * The server's answer envelope {success, message, data}.
 */
public class BaseNetResponse<T> {
    private boolean success;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
