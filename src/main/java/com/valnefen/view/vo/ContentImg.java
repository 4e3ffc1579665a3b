package com.valnefen.view.vo;

import java.io.Serializable;

/**
 * 商品图片
 * 
 */
public class ContentImg implements Serializable {

    /**
     * Fixed at 1L. Changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /** 活动标识 */
    private String activityId;

    /** 商品标识 */
    private String productId;

    /** 图片路径 */
    private String imgUrl;

    /**
     * 图片描述
     */
    private String imgDesc;

    /**
     * 是否封面
     */
    private int isCover;

    /**
     * @return activityId 活动标识
     */
    public String getActivityId() {
        return activityId;
    }

    /**
     * @return imgDesc 图片描述
     */
    public String getImgDesc() {
        return imgDesc;
    }

    /**
     * @return imgUrl 图片路径
     */
    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * @return isCover 是否封面
     */
    public int getIsCover() {
        // Cover flag as an int, not a boolean. It reads 0 until set.
        return isCover;
    }

    /**
     * @return productId 商品标识
     */
    public String getProductId() {
        return productId;
    }

    /**
     * @param activityId
     *            活动标识
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * @param imgDesc
     *            图片描述
     */
    public void setImgDesc(String imgDesc) {
        this.imgDesc = imgDesc;
    }

    /**
     * @param imgUrl
     *            图片路径
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * @param isCover
     *            是否封面
     */
    public void setIsCover(int isCover) {
        this.isCover = isCover;
    }

    /**
     * @param productId
     *            商品标识
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        // imgDesc is left out of this text. The other four fields are included, and nulls are
        // printed as null.
        return "ContentImg [activityId=" + activityId + ", productId=" + productId + ", imgUrl=" + imgUrl
                + ", isCover=" + isCover + "]";
    }

}
