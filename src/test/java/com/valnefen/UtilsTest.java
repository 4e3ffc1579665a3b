package com.valnefen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.valnefen.utils.Md5Util;
import com.valnefen.utils.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** The login sends the password as upper-case MD5, each byte two hex digits. */
    @Test
    public void passwordHashIsUpperCaseHex() {
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", Md5Util.md5("123456"));
    }

    /** Settings such as the push switches are kept across instances. */
    @Test
    public void prefsKeepValues() {
        PrefsUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean("push", false);
        assertEquals(false, new PrefsUtil(RuntimeEnvironment.getApplication()).getBoolean("push", true));
    }
}
