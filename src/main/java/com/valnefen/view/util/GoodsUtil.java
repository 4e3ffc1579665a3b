/*
 * Static helpers for goods screens: adding an item to the cart through the presenter, and opening
 * the cart page in WebEngineActivity with the app version appended to the cart URL.
 */
package com.valnefen.view.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.valnefen.b.c.operation.ProductDetailPresenter;
import com.valnefen.model.GoodsInfo;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.view.page.common.web.WebEngineActivity;

/**
 * 商品信息下公用方法
 * 
 */
public class GoodsUtil {

	/**
	 * 加入购物车
	 * 
	 */
	public static void addShopCart(ProductDetailPresenter presenter,
			Context mContext, Handler handler, GoodsInfo mainItem, int quantity) {

        // Message 0xE9 is queued before the order request is issued; goods id, tag line and remark
        // identify the item.
        handler.sendEmptyMessage(0xE9);
        presenter.requestOrder(handler, mainItem.getGoodsId(),mainItem.getTagLine(), 
        		mainItem.getRemark(), quantity);
	}

	/**
	 * 查看购物车
	 */
	public static void count(Context context) {
		Intent it = new Intent(context, WebEngineActivity.class);
		// For example, a cart URL ending in "?a=1" with version name 2.0 becomes "?a=1&ver=V2.0".
		String url = AppUrlConfig.getShopCartUrl(context);
		// The version is appended with "&" when the cart URL already carries a query string.
		url = url + (url.contains("?") ? "&" : "?") + "ver=V" + PriceFormatter.getVersionName(context);
		it.putExtra("url", url);
		it.putExtra("title", "购物车");
		context.startActivity(it);
	}

}
