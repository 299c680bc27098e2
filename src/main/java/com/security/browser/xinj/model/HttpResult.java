/*
 * Generic wrapper around an API payload of type T, with a status code and message.
 */
package com.security.browser.xinj.model;

/**
 * 接口返回的外层：resultCode 为 0 时 data 有效
 */
public class HttpResult<T> {
    public int resultCode;
    public String resultMessage;
    public T data;
}
