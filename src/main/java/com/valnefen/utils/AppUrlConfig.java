/*
 * Holds the app's service and web addresses as mutable statics, plus enums for user fields, record
 * types, coupon filters and menus. The three getters read their web page address from PrefsUtil
 * and fall back to a fixed default when the key is not stored.
 */
package com.valnefen.utils;

import android.content.Context;

public class AppUrlConfig {
	
	//会员卡接口地址
    public static String cardUrl;
    //消费记录地址
    public static String consumeUrl;
    //积分礼品记录地址
    public static String pointUrl;
    //优惠券记录地址
    public static String couponUrl;
    //用户信息接口地址
    public static String userInfoUrl;
    //订单记录web地址
    public static String orderUrlCache;
    //购物车web地址
    public static String shopCartUrl = "";
    //在线购买web地址
    public static String onlineGoodsUrl = "";
    //城市id（尚无赋值处，为空时请求不带该字段）
    public static String cityId;
    /**
     * 访问web地址格式
     */
	public static String webUrlFormat = "http://www.memberapp.example/m/%s.htm";
	
	/**
	 * Each call reads the shopcard_url preference afresh through PrefsUtil and returns the default
	 * address when it is missing.
	 */
	public static String getShopCartUrl(Context context) {
		return PrefsUtil.getInstance(context).getString("shopcard_url", "http://mobileweb.memberapp.example/h5/html/shoppingcart.html");
	}
	
	/**
	 * Online goods page address from the online_url preference, with its default when unset.
	 */
	public static String getOnlineGoodsUrl(Context context) {
		return PrefsUtil.getInstance(context).getString("online_url", "http://mobileweb.memberapp.example/h5/html/onlineGoods.html");
	}
	
	/**
	 * Order page address from the order_url preference, with its default when unset.
	 */
	public static String getOrderUrl(Context context) {
		return PrefsUtil.getInstance(context).getString("order_url", "http://mobileweb.memberapp.example/h5/html/myorder.html");
	}
    
    /**
     * 用户信息栏目
     */
    public enum UserInfoField {
        NAME, EMAIL, SIGN, ADDRESS, USERNO,
    }

    /**
     * 记录类型
     */
    public enum RecordType {
        CARD, ACTIVITY, CONSUME, COUPON, GOODS
    }

    /**
     * 优惠券状态过滤
     */
    public enum CouponStatusFilter {
        ALL, POINT, IS_GET, IS_USERD, NO_USER, WILL_EXPIRE
    }

    /**
     * 优惠券排序方式
     */
    public enum CouponFilterType {
        DEF, EXPIRE, MONNEY
    }

    /**
     * 卡片菜单
     */
    public enum CardMenuItem {
        ADDCARD, SACNCARD, POINT, CONSUME, COUPON, USERINFO, RECOUPON, ADDRESS,
    }

    /**
     * 首页菜单
     */
    public enum MainMenuItem {
        INDEX, SACNCARD, POINT, CONSUME, RECOUPON, ORGLIST, MYCARDLIST,
        SACNCOUPON,
    }
}
