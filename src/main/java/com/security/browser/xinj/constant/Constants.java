package com.security.browser.xinj.constant;

public class Constants {
    /**
     * These are public and not final, so a write anywhere changes the value every reader sees.
     */
    public static int TITLE_INPUT_REQUEST = 10;
    public static int HOME_INPUT_REQUEST = 20;
}
