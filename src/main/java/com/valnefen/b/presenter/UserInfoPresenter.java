package com.valnefen.b.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.CouponMapper;
import com.valnefen.base.ServiceProvider;
import com.valnefen.b.callback.UserInfoCallback;
import com.valnefen.net.request.GetUserInfoRequest;
import com.valnefen.net.request.SuggestRequest;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.UserInfo;
import com.valnefen.utils.dialog.HttpTaskManager;

public class UserInfoPresenter extends CouponMapper {

	private Context context8;

	private UserInfo userInfo;

	private UserInfoCallback userInfoCallback;

	private Handler handler3;

	public UserInfoPresenter(Context context) {
		super(context);
		context8 = context;
	}

	private void saveUserInfo(UserInfo info) {
		DaoManager2.getInstance(context8).getAdTable().save(info);
		if (this.userInfoCallback != null) {
			userInfoCallback.onRequestGetUserInfoSucess(info);
		}
	}

	public void loadUserInfo(String userId) {
		// Reads the local copy only; the result goes to the success callback without a null check.
		UserInfo info = DaoManager2.getInstance(context8).getAdTable().queryByUserId(userId);
		if (this.userInfoCallback != null) {
			userInfoCallback.onRequestGetUserInfoSucess(info);
		}
	}

	/**
	 * resultHandler receives 186 and 187 replies carrying the original obj; a later call replaces
	 * it.
	 */
	public void fetchUserInfo(String userId, Handler resultHandler) {
		this.handler3 = resultHandler;
		// Submits a SuggestRequest with the user id, despite the method name.
		SuggestRequest suggestRequest = new SuggestRequest(context8, handler, userId);
		HttpTaskManager.getInstance().submit(suggestRequest);
	}

	public void requestUserInfo(String type, int serviceProvider) {
		GetUserInfoRequest getUserInfo = new GetUserInfoRequest(context8, handler, "http://uap.service.example/UAP//user/userInfo/select.do", type, serviceProvider);
		HttpTaskManager.getInstance().submit(getUserInfo);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 107:
			// A fetched user is stored locally before the callback is told.
			userInfo = (UserInfo) msg.obj;
			saveUserInfo(userInfo);
			break;
		case 108:
			if (this.userInfoCallback != null) {
				userInfoCallback.onRequestGetUserInfoFailed();
			}
			break;
		case 186:
			// Replies are dropped when fetchUserInfo has not supplied a handler.
			if(handler3!=null){
				Message m = handler3.obtainMessage();
				m.obj = msg.obj;
				m.what = 186;
				handler3.sendMessage(m);
			}
			break;
		case 187:
			if(handler3!=null){
				Message m = handler3.obtainMessage();
				m.obj = msg.obj;
				m.what = 187;
				handler3.sendMessage(m);
			}
			break;
		}
	}

	public void setUserInfoCallback(UserInfoCallback userInfoCallback) {
		this.userInfoCallback = userInfoCallback;
	}

	/**
	 * 刷新当前用户信息
	 */
	public void request(int type, Handler resultHandler, boolean cached) {
		requestUserInfo(AuthConfig.getAccountId(context8), 1);
	}

	public void submitUuid(String accountId, int queryType) {
		requestUserInfo(accountId, queryType);
	}

	/**
	 * 零钱包记录，结果(237/238)交给resultHandler
	 */
	public void fetchUserInfoPage(Handler resultHandler, int offset, boolean isFooter) {
		ServiceProvider.getInstance(context8).getConsumeHandler().requestBalanceList(resultHandler, offset, isFooter);
	}
}
