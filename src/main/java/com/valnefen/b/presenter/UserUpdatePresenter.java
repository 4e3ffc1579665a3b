package com.valnefen.b.presenter;

import android.content.Context;
import android.os.Message;

import com.valnefen.base.CouponMapper;
import com.valnefen.b.callback.UserUpdateCallback;
import com.valnefen.net.request.UpdateUserInfoRequest;
import com.valnefen.utils.dialog.HttpTaskManager;

import org.json.JSONObject;

public class UserUpdatePresenter extends CouponMapper {

	private Context context5;
	private UserUpdateCallback updateCallback;

	public UserUpdatePresenter(Context context) {
		super(context);
		context5 = context;
	}

	/**
	 * 更新用户信息
	 */
	public void uploadUserInfo(Context context, JSONObject userInfo) {
		// Uses the context argument, not the one given to the constructor.
		UpdateUserInfoRequest request = new UpdateUserInfoRequest(context,
				handler, userInfo);
		HttpTaskManager.getInstance().submit(request);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 123:
			// updateCallback is not null-checked, so setUpdateCallback must run before a reply
			// arrives.
			updateCallback.onRequestUpDataUserSucess();
			break;
		case 124:
			String m = (String) msg.obj;
			// A null message becomes an empty string so the callback never receives null.
			if (m == null) {
				m = "";
			}
			updateCallback.onRequestUpDataUserFailed(m);
			break;
		}
	}

	public void setUpdateCallback(UserUpdateCallback updateCallback) {
		this.updateCallback = updateCallback;
	}

}
