package com.valnefen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.valnefen.utils.Md5Util;

public class UtilsTest {

    /** The login sends the password as upper-case MD5, each byte two hex digits. */
    @Test
    public void passwordHashIsUpperCaseHex() {
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", Md5Util.md5("123456"));
    }
}
