/*
 * Holds a token string, an int expire time, a user id and a version as a plain serializable bean.
 * The setters store values unchanged, and the getters return them without substituting anything
 * for null, so the string getters can return null and the int getters return 0 until set.
 */
package com.valnefen.model;

import java.io.Serializable;

public class AuthToken implements Serializable{

    private String token;
    /**
     * The int value is returned by getExpireTime and also by getType, so both read the same stored
     * number.
     */
    private int expireTime;
    private String userId;
    private int version;

    public String getToken() {
        return token;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUserId() {
        return userId;
    }

    public int getVersion() {
        return version;
    }

    /** 搜索关键字类型（T_History 的 type 列，存于 expireTime） */
    public int getType() { return getExpireTime(); }
}
