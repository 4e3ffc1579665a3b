package com.valnefen.view.vo;

import java.io.Serializable;

/**
 * 积分模板页面
 * 
 */
public class ScoreInfo implements Serializable {

    /**
     * Fixed at 1L. srcId is an int and reads 0 until set.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 资源图ID
     */
    private int srcId;

    /**
     * URL
     */
    private String url;

    /**
     * 名称
     */
    private String name;

    /**
     * @return name 名称
     */
    public String getName() {
        return name;
    }

    /**
     * @return srcId 资源图ID
     */
    public int getSrcId() {
        return srcId;
    }

    /**
     * @return url URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param name
     *            名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param srcId
     *            资源图ID
     */
    public void setSrcId(int srcId) {
        this.srcId = srcId;
    }

    /**
     * @param url
     *            URL
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
