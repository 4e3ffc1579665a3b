/*
 * Singleton that sends login requests. login builds an AuthInfo from the phone, the already-hashed
 * password and the device id, then submits a LoginRequest to HttpTaskManager. A LoginHandler runs
 * on the main looper and receives the result. On success it first saves the result through
 * AuthService.saveLoginResult and then calls the callback. On failure it turns the message into an
 * error code and message for the callback.
 */
package com.valnefen.auth.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.AuthConfig.AccountType;
import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.service.login.LoginRequest;
import com.valnefen.auth.view.model.AuthInfo;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.data.DaoManager2;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.vo.Result;

/**
 * 登录操作类：发送登录请求，保存登录结果后直接回调调用者
 */
public class AuthOperation {

	/** 登录服务地址 */
	static final String LOGIN_URL = "https://account.service.example/UAP/userAccount/login.do";

	private static AuthOperation instance;

	private Context context;

	private AuthOperation(Context context) {
		// Holds the application context, so the long-lived singleton keeps no reference to an
		// Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * The context from the first call creates the instance; contexts passed in later calls are
	 * ignored.
	 */
	public static AuthOperation getInstance(Context context) {
		synchronized (AuthOperation.class) {
			if (instance == null) {
				instance = new AuthOperation(context);
			}
		}
		return instance;
	}

	/**
	 * 登录
	 * 
	 * @param userTel 手机号
	 * @param password 密码(MD5)
	 * @param type 登录类型
	 * @param callback 结果回调
	 */
	public void login(String userTel, String password, AccountType type, AuthCallback callback) {
		AuthInfo authInfo = new AuthInfo();
		authInfo.setUserTel(userTel);
		authInfo.setPassword(password);
		authInfo.setDeviceId(PriceFormatter.getDeviceId(context));
		// Only NORMAL logins capture the previous account and attach local favorites and read
		// records. last_account is read here because saveLoginResult later overwrites it with the
		// new phone. Comparing AuthConfig.hisAccount afterwards shows whether the same account
		// logged in again.
		if (type == AccountType.NORMAL) {
			// 记录上次登录的账号，登录后判断是否为同一账号
			AuthConfig.hisAccount = PrefsUtil.getInstance(context).getString("last_account", "");
			// 上传本地收藏和已读记录
			DaoManager2 dao = DaoManager2.getInstance(context);
			authInfo.setFavorActivities(dao.getBaseCouponTable().queryFavorites());
			authInfo.setFavorProducts(dao.getOrgTable().queryAll());
			authInfo.setReadActivities(dao.getBaseCouponTable().queryRead());
		}
		LoginRequest request = new LoginRequest(context, new LoginHandler(context, userTel, type, callback),
				LOGIN_URL, authInfo, type);
		HttpTaskManager.getInstance().submit(request);
	}

	/**
	 * 登录结果处理：105 成功，106 失败(obj 为 Result)，102 连接错误，103 超时
	 */
	private static final class LoginHandler extends Handler {
		private final Context context;
		private final String userTel;
		private final AccountType type;
		private final AuthCallback callback;

		LoginHandler(Context context, String userTel, AccountType type, AuthCallback callback) {
			// Bound to the main looper, so callbacks run on the UI thread whatever thread the
			// request finishes on.
			super(Looper.getMainLooper());
			this.context = context;
			this.userTel = userTel;
			this.type = type;
			this.callback = callback;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 105) {
				AuthResult result = (AuthResult) msg.getData().getSerializable("result");
				// Saved before onSuccess, so the callback already sees the new session. With a
				// null callback the result is still saved, and the anonymous login in
				// AuthService.logout depends on that.
				AuthService.saveLoginResult(context, userTel, type, result);
				if (callback != null) {
					callback.onSuccess(result);
				}
			} else if (callback != null) {
				// 登录页面按结果码区分错误，结果码放在错误信息中返回
				String resultCode = msg.obj instanceof Result ? ((Result) msg.obj).getResultCode() : null;
				// Example: a failure Result with code "2003" gives onError(2003, "2003"). A
				// connection error (102) with no Result gives onError(102, "").
				callback.onError(AuthService.toErrorCode(resultCode, msg.what), resultCode != null ? resultCode : "");
			}
		}
	}
}
