package com.security.browser.xinj.constant;

public class Constants {
    /**
     * These are public and not final, so a write anywhere changes the value every reader sees.
     */
    public static int MIN_SIZE = 10;
    public static int MAX_SIZE = 20;
}
