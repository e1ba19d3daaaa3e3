package com.solvelin.fxbk.utils;

import java.security.MessageDigest;

/**
 * MD5 of the sign string sent as b_sign.
 */
public class MD5Util {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 32 upper-case hex digits of the MD5 of the UTF-8 bytes of s, or "" if hashing fails.
     */
    public static String MD5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md = digest.digest(s.getBytes("UTF-8"));
            char[] str = new char[md.length * 2];
            int k = 0;
            for (byte b : md) {
                str[k++] = HEX_DIGITS[b >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return "";
        }
    }
}
