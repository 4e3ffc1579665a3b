package com.valnefen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.valnefen.model.GoodsInfo;

@RunWith(RobolectricTestRunner.class)
public class FavGoodsDbHelperTest {

    /**
     * Favouring goods on the detail screen stores them; the favourites tab finds them by card with
     * the org and price the server sent, favouring them again replaces that row, and un-favouring
     * removes exactly that goods/activity/card.
     */
    @Test
    public void favouriteIsStoredFoundByCardAndRemoved() {
        FavGoodsDbHelper favorites = new FavGoodsDbHelper(RuntimeEnvironment.getApplication());
        GoodsInfo goods = new GoodsInfo();
        goods.setGoodsId("g1");
        goods.setActivityId("a1");
        goods.setCardId("c1");
        goods.setOrgId("org1");
        goods.setSalePrice("9.90");
        favorites.delete(goods.getGoodsId());
        favorites.insert(goods);

        assertTrue(favorites.isFavorite("g1", "a1", "c1"));
        List<GoodsInfo> list = favorites.queryGoodsList("c1,c2");
        assertEquals(1, list.size());
        assertEquals("org1", list.get(0).getOrgId());
        assertEquals("9.90", list.get(0).getPrice());
        assertTrue(favorites.queryGoodsList("c9").isEmpty());
        goods.setSalePrice("8.80");
        favorites.insert(goods);
        list = favorites.queryGoodsList("c1");
        assertEquals(1, list.size());
        assertEquals("8.80", list.get(0).getPrice());

        favorites.delete("g1", "a1", "c1");
        assertFalse(favorites.isFavorite("g1", "a1", "c1"));
    }
}
