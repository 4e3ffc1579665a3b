package com.valnefen.utils;

/**
 * 身份证号工具类
 */
public class IdCardUtils {

    /**
     * 由身份证号取性别："男" or "女", from the sequence digit (the 17th of 18 digits, the 15th of
     * 15): odd is male, even is female. Any other length or a non-digit there gives "".
     */
    public static String getGender(String idCard) {
        if (idCard == null) {
            return "";
        }
        char c;
        if (idCard.length() == 18) {
            c = idCard.charAt(16);
        } else if (idCard.length() == 15) {
            c = idCard.charAt(14);
        } else {
            return "";
        }
        if (!Character.isDigit(c)) {
            return "";
        }
        return (c - '0') % 2 == 1 ? "男" : "女";
    }
}
