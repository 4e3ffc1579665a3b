/*
 * Holds a category title, icon URL, code and sort order as a serializable bean whose string
 * getters map null to "". The iconUrl slot is also read as page content through getContent, so
 * setIconUrl supplies both values.
 */
package com.valnefen.model;

import java.io.Serializable;

public class ShopCategory implements Serializable {

    private String title;
    private String iconUrl;
    private String code;
    /**
     * Primitive int, so it is 0 until setSortOrder is called.
     */
    private int sortOrder;

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl == null ? "" : iconUrl;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    /** 页面配置内容（T_PageData 的 content 列，存于 iconUrl） */
    public String getContent() { return getIconUrl(); }
}
