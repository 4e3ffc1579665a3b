/*
 * Returns the MD5 of a string's bytes, encoded with the platform default charset, as 32 uppercase
 * hex characters.
 */
package com.valnefen.utils;

import java.security.MessageDigest;

public class Md5Util {
    public static String md5(String src) {
        StringBuffer md5sb = new StringBuffer();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(src.getBytes());
            byte[] digest = md5.digest();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF keeps negative bytes in 0..255, and one-digit results are
                // zero-padded: 0x0A gives "a", then "0a", then "0A" after toUpperCase.
                int a = digest[i] & 0xFF;
                String hex = Integer.toHexString(a);
                if (hex.length() == 1) {
                    md5sb.append("0");
                }
                md5sb.append(hex);
            }
        } catch (Exception e) {
            // A null src or a missing MD5 algorithm fails before any digit is appended, so "" is
            // returned.
            LogUtil.error("MD5", "md5Encoder Exception: " + e.toString());
        }
        return md5sb.toString().toUpperCase();
    }
}
