/*
 * Two distinct public int constants, 10 and 20.
 */
package com.security.browser.xinj.constant;

public class Constants {
    public static final int TITLE_INPUT_REQUEST = 10;
    public static final int HOME_INPUT_REQUEST = 20;
}
