package com.valnefen.b.callback;

/**
 * UserUpdatePresenter passes an empty string, not null, as the failure message.
 */
public interface UserUpdateCallback {

	public void onRequestUpDataUserSucess();

	public void onRequestUpDataUserFailed(String msg);
}
