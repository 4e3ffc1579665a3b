package com.valnefen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.valnefen.utils.DateUtils;
import com.valnefen.utils.Md5Util;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** The login sends the password as upper-case MD5, each byte two hex digits. */
    @Test
    public void passwordHashIsUpperCaseHex() {
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", Md5Util.md5("123456"));
    }

    /** A profile birthday that is not yyyy-MM-dd and has no time part is shown as it is. */
    @Test
    public void birthdayNotInDateFormatIsShownAsItIs() {
        assertEquals("1990/01/01", DateUtils.getBirthdayString("1990/01/01"));
    }
}
