package com.valnefen.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * null or "" is empty; any other text, blanks included, is not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmptyString(String str) {
        return isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Escapes text for a single-quoted JavaScript literal inside a javascript: URL, as the
     * callbacks N2H_getAndriodResponseCallback('...')('...') need. The % sign becomes \x25 so URL
     * percent-decoding cannot change the text; U+2028 and U+2029 are escaped because older
     * JavaScript treats them as line breaks inside strings. null gives "null".
     */
    public static String escapeForJs(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '%':
                    sb.append("\\x25");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String encodeForJs(String value) {
        return escapeForJs(value);
    }

    public static String escapeJs(String value) {
        return escapeForJs(value);
    }

    public static String escapeString(String value) {
        return escapeForJs(value);
    }

    public static String encode(String value) {
        return escapeForJs(value);
    }
}
