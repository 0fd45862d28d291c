/*
 * Holds a static helper that returns the lowercase hexadecimal MD5 of a string's UTF-8 bytes.
 */
package com.cyviza.yuanfang.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 工具类
 */
public class Util {

    /**
     * 字符串的MD5值，小写十六进制，用于请求签名
     */
    public static String stringToMD5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Each byte becomes two hex digits. Masking with 0xf removes sign extension, so
                // byte 0xAB (-85) gives 0xA and then 0xB, written as ab.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must support MD5 and UTF-8, so these checked exceptions are only
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
