package com.valnefen.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PriceFormatterTest {

    /** Prices and km distances show at most two decimals, without trailing zeros. */
    @Test
    public void formatDropsTrailingZerosAndRoundsToCents() {
        assertEquals("10", PriceFormatter.format("10.00"));
        assertEquals("1.5", PriceFormatter.format(String.valueOf(1500 / 1000.0)));
        assertEquals("2.36", PriceFormatter.format("2.355"));
    }

    /** Card and coupon codes are shown in groups of four; the screens size the text by length / 4. */
    @Test
    public void codesAreGroupedByFour() {
        assertEquals("6225 8801 2345 67", PriceFormatter.formatCardNo("62258801234567"));
    }
}
