/*
 * Serializable wrapper for one activity that groups its ActivityInfo, GoodsInfo and
 * CouponBaseInfo. Each setter stores the reference it is given and each getter returns it, so any
 * of the three stays null until set.
 */
package com.valnefen.view.vo;

import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.model.GoodsInfo;

import java.io.Serializable;

/**
 * 一条活动信息
 * 
 */
public class OneActivity implements Serializable {

    /**
     * Writing an instance also writes its three nested objects. Their classes must be Serializable
     * too, or writeObject throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 活动信息
     */
    private ActivityInfo activityInfo;
    /**
     * 商品信息
     */
    private GoodsInfo goodInfo;
    /**
     * 优惠券基础信息
     */
    private CouponBaseInfo couponBaseInfo;

    /**
     * @return activityInfo 活动信息
     */
    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    /**
     * @return couponBaseInfo 优惠券基础信息
     */
    public CouponBaseInfo getCouponBaseInfo() {
        return couponBaseInfo;
    }

    /**
     * @return goodInfo 商品信息
     */
    public GoodsInfo getGoodInfo() {
        return goodInfo;
    }

    /**
     * @param activityInfo
     *            活动信息
     */
    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    /**
     * @param couponBaseInfo
     *            优惠券基础信息
     */
    public void setCouponBaseInfo(CouponBaseInfo couponBaseInfo) {
        this.couponBaseInfo = couponBaseInfo;
    }

    /**
     * @param goodInfo
     *            商品信息
     */
    public void setGoodInfo(GoodsInfo goodInfo) {
        // Replaces the held reference; the earlier GoodsInfo is neither copied nor merged.
        this.goodInfo = goodInfo;
    }

}
