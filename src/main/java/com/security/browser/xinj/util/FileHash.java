/*
 * Computes a file's MD5 as lowercase hex by streaming it through MessageDigest in 8 KB blocks, so
 * the file is never held in memory whole.
 */
package com.security.browser.xinj.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件校验
 */
public class FileHash {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 计算文件的 MD5，返回小写十六进制（32 位）；读不到文件时为 ""（调用方直接 equals 比较）
     */
    public static String fileMd5(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Only len bytes are fed in, since the final read usually fills just part of the
                // buffer.
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            DebugLog.logError("fileMd5 failed: " + path + " " + e);
            return "";
        } finally {
            // in stays null when opening fails, hence the guard; a failing close is ignored
            // because the result is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask removes sign bits left by the shift: byte 0xA5 is -91, which shifts to -6
            // and masks to 10, giving a, while its low nibble gives 5, so the pair reads a5.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
