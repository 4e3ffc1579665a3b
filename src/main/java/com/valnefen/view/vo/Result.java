/*
 * Serializable reply carrying a result code and a description.
 */
package com.valnefen.view.vo;

import java.io.Serializable;

/**
 * 返回信息
 * 
 */
public class Result implements Serializable {
    private static final long serialVersionUID = 1L;

    String resultCode;

    String desc;

    public String getDesc() {
        return desc;
    }

    public String getResultCode() {
        // Null becomes an empty string, so callers can call equals on the code directly; getDesc
        // can still return null.
        return resultCode == null ? "" : resultCode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

}
