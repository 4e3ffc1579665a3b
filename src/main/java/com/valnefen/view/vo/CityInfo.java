/*
 * Serializable holder for one region: province, city and area names, the area's id, its parent's
 * id and a city code. All are plain strings with getters and setters, and toString prints every
 * field.
 */
package com.valnefen.view.vo;

import java.io.Serializable;

/**
 * 城市信息
 * 
 */
public class CityInfo implements Serializable {

    /**
     * Explicit stream version: reading bytes written under a different value throws
     * InvalidClassException, so keep it unless older stored instances must be rejected.
     */
    private static final long serialVersionUID = 1L;

    /** 省份名称 */
    private String mCurrentProviceName;
    /** 城市名称 */
    private String mCurrentCityName;
    /** 地区名称 */
    private String mCurrentAreaName;
    /** id */
    private String areaId;
    /** 上级id */
    private String parentId;
    /** 城市代码 */
    private String cityCode;

    /**
     * @return areaId id
     */
    public String getAreaId() {
        // Returns the stored string as is; it is null until setAreaId is called.
        return areaId;
    }

    /**
     * @return cityCode 城市代码
     */
    public String getCityCode() {
        return cityCode;
    }

    /**
     * @return parentId 上级id
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * @return mCurrentAreaName 地区名称
     */
    public String getmCurrentAreaName() {
        // The accessor keeps the field's m prefix, so JavaBeans introspection reports a property
        // named mCurrentAreaName rather than currentAreaName.
        return mCurrentAreaName;
    }

    /**
     * @return mCurrentCityName 城市名称
     */
    public String getmCurrentCityName() {
        return mCurrentCityName;
    }

    /**
     * @return mCurrentProviceName 省份名称
     */
    public String getmCurrentProviceName() {
        return mCurrentProviceName;
    }

    /**
     * @param areaId
     *            id
     */
    public void setAreaId(String areaId) {
        // Stores the value without checks; null or empty ids are accepted, and parentId is never
        // compared with it.
        this.areaId = areaId;
    }

    /**
     * @param cityCode
     *            城市代码
     */
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * @param parentId
     *            上级id
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * @param mCurrentAreaName
     *            地区名称
     */
    public void setmCurrentAreaName(String mCurrentAreaName) {
        this.mCurrentAreaName = mCurrentAreaName;
    }

    /**
     * @param mCurrentCityName
     *            城市名称
     */
    public void setmCurrentCityName(String mCurrentCityName) {
        this.mCurrentCityName = mCurrentCityName;
    }

    /**
     * @param mCurrentProviceName
     *            省份名称
     */
    public void setmCurrentProviceName(String mCurrentProviceName) {
        this.mCurrentProviceName = mCurrentProviceName;
    }

    @Override
    public String toString() {
        // String concatenation prints each unset field as the word null, with the three names
        // first and the three ids and codes after them.
        return "CityInfo [mCurrentProviceName=" + mCurrentProviceName + ", mCurrentCityName=" + mCurrentCityName
                + ", mCurrentAreaName=" + mCurrentAreaName + ", areaId=" + areaId + ", parentId=" + parentId
                + ", cityCode=" + cityCode + "]";
    }

}
