/*
 * Unchecked exception whose message is the status code directly followed by the error text.
 */
package com.security.browser.xinj.api;

/**
 * 自定义异常类
 */
class ApiException extends RuntimeException {

    ApiException(int statusCode, String errorMsg) {
        super(statusCode + errorMsg);
    }
}
