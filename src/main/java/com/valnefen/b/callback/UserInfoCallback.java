package com.valnefen.b.callback;

import com.valnefen.model.UserInfo;

/**
 * Success may also report a locally stored user, passed on without a null check.
 */
public interface UserInfoCallback {

	public void onRequestGetUserInfoSucess(UserInfo ui);

	public void onRequestGetUserInfoFailed();
}
