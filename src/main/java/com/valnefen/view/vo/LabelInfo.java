/*
 * Carries one product label in one of two uses: a promotion tag with a name and level, or a
 * detail-page entry whose type says whether it points at an activity or a coupon, with the
 * matching ActivityInfo or CouponBaseInfo attached. Because the class is Serializable and those
 * two fields are not transient, serializing a label fails unless the attached objects are
 * serializable too.
 */
package com.valnefen.view.vo;

import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CouponBaseInfo;

import java.io.Serializable;

/**
 * 商品标签：促销标签（名称、级别）或商品详情页的活动/优惠券标签
 */
public class LabelInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int level;
    private String des;
    //1 活动，其他 优惠券
    private int type;
    private String activityId;
    private String couponId;
    private ActivityInfo activityInfo;
    private CouponBaseInfo baseInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public CouponBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(CouponBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }
}
