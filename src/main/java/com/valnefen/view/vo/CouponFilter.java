/*
 * Pairs a coupon filter's display title with the organization id it selects; both strings stay
 * null until set.
 */
package com.valnefen.view.vo;

/**
 * 我的优惠券筛选项：标题及所属机构id
 */
public class CouponFilter {

    private String title;
    private String orgId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
