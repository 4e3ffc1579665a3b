package com.valnefen.db;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.valnefen.model.GoodsInfo;

@RunWith(RobolectricTestRunner.class)
public class GoodsDbHelperTest {

    /**
     * Goods of an activity are stored in one batch; the detail screen reads the distance back as a
     * number of metres and the product detail as text, so the two columns must not mix.
     */
    @Test
    public void batchKeepsDistanceAndDetailApart() {
        GoodsDbHelper pageTable = new GoodsDbHelper(RuntimeEnvironment.getApplication());
        GoodsInfo goods = new GoodsInfo();
        goods.setGoodsId("g1");
        goods.setActivityId("a1");
        goods.setCardId("c1");
        goods.setDistance("2500");
        goods.setDetail("产地直供");
        pageTable.insertAll(Collections.singletonList(goods));

        GoodsInfo stored = pageTable.find("g1", "c1");
        assertEquals(2.5, Double.parseDouble(stored.getSpecText()) / 1000, 0.0);
        assertEquals("产地直供", stored.getDetail());
    }
}
