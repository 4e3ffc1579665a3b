/*
 * Describes one search hit through getters only; the record type tells a caller which class to
 * cast the untyped object to before using it.
 */
package com.valnefen.view.vo;

import com.valnefen.utils.AppUrlConfig;

/**
 * 一条搜索结果：名称、图片及对应的对象（CARD 类型为 MemberCardInfo）
 */
public class SearchInfo {

    private String name;
    private String imgUrl;
    private AppUrlConfig.RecordType searchType;
    private Object object;

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public AppUrlConfig.RecordType getSearchType() {
        return searchType;
    }

    public Object getObject() {
        return object;
    }
}
