/*
 * Static entry point for account flows. Verification, registration, password reset and logout
 * requests go to HttpTaskManager with main-looper handlers. These turn message codes into
 * ResultCallback or AuthStatusCallback calls. Logins go through AuthOperation, either calling back
 * directly or through a broadcast; for broadcast logins, and for the login page, the waiting
 * caller is parked in the static callback field. Each new login page or broadcast login replaces
 * that callback. saveLoginResult writes the session to AuthConfig and preferences, and for full
 * logins also stores cards, organizations and profile.
 */
package com.valnefen.auth.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.Collections;

import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.AuthConfig.AccountType;
import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.service.callback.AuthStatusCallback;
import com.valnefen.auth.service.callback.ResultCallback;
import com.valnefen.auth.service.login.CheckVerificationRequest;
import com.valnefen.auth.service.login.GetVerificationRequest;
import com.valnefen.auth.service.login.LoginOutRequest;
import com.valnefen.auth.service.login.RegisterRequest;
import com.valnefen.auth.service.login.SetPasswordRequest;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.auth.view.page.LoginActivity;
import com.valnefen.data.DaoManager2;
import com.valnefen.data.DatabaseManager;
import com.valnefen.db.MemberCardDb;
import com.valnefen.db.OrgDao2;
import com.valnefen.model.CardDetail;
import com.valnefen.model.UserInfo;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.Md5Util;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.vo.Result;

/**
 * 账户服务：登录、注册、找回密码、注销及当前账户状态。<br>
 * 密码均以MD5(大写十六进制)提交。
 */
public class AuthService {

	/** 匿名账号 */
	private static final String ANON_ACCOUNT = "123456789";

	/** 等待认证结果的回调，由AuthReceiver或认证页面调用 */
	public static AuthCallback callback;

	/**
	 * 从本地恢复当前账号和uuid
	 * 
	 * @return true 已登录(非匿名账号且有uuid)
	 */
	public static boolean restoreAccountUuid(Context context) {
		// Reads all three values again on every call, replacing the cached statics, so isLoggedIn
		// and loadCache reflect the stored session rather than a stale cache.
		PrefsUtil prefs = PrefsUtil.getInstance(context);
		AuthConfig.currentAccount = prefs.getString("current_account", ANON_ACCOUNT);
		AuthConfig.currentUuid = prefs.getString("current_uuid", "");
		AuthConfig.accountId = prefs.getString("account_id", AuthConfig.getAnonUserId(context));
		// Example: the anonymous account with any uuid gives false, and a phone account with an
		// empty uuid gives false. Only a non-anonymous account with a uuid gives true.
		return !TextUtils.isEmpty(AuthConfig.currentAccount) && !ANON_ACCOUNT.equals(AuthConfig.currentAccount)
				&& !TextUtils.isEmpty(AuthConfig.currentUuid);
	}

	public static boolean isLoggedIn(Context context) {
		return restoreAccountUuid(context);
	}

	/**
	 * 载入缓存的账户信息
	 */
	public static void loadCache(Context context) {
		restoreAccountUuid(context);
	}

	/**
	 * 打开登录页面，结果交给callback
	 */
	public static void navigateToLogin(Context context, AuthCallback authCallback) {
		openLoginPage(context, null, authCallback);
	}

	public static void openLoginPage(Context context, AppUrlConfig.MainMenuItem type, AuthCallback authCallback) {
		// Set before the page starts; any callback still waiting from an earlier request is
		// dropped.
		callback = authCallback;
		Intent intent = new Intent(context, LoginActivity.class);
		if (type != null) {
			intent.putExtra("type", type);
		}
		// Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a non-Activity
		// context such as the application.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 获取验证码
	 * 
	 * @param operateType "1" 找回密码，"2" 注册
	 * @param channelType 发送渠道 1/2
	 */
	public static void submitRequest(Context context, String userTel, String operateType, int channelType,
			ResultCallback resultCallback) {
		// Message 121 means success and calls onComplete. Any other message calls onResult with
		// the server Result, or null when there is none.
		HttpTaskManager.getInstance().submit(new GetVerificationRequest(context,
				new ResultHandler(121, resultCallback), userTel, operateType, channelType));
	}

	/**
	 * 校验验证码，成功时AuthResult中带有该手机号已有的用户名
	 */
	public static void verifyCode(Context context, String userTel, String verification,
			AuthStatusCallback statusCallback) {
		HttpTaskManager.getInstance().submit(new CheckVerificationRequest(context,
				new VerifyHandler(statusCallback), userTel, verification));
	}

	/**
	 * 找回密码：校验验证码
	 */
	public static void submitAccountAction(Context context, String userTel, String verification,
			AuthStatusCallback statusCallback) {
		// Shares its name with the next overload. Java picks by the type of the fourth argument,
		// so passing an AuthStatusCallback verifies the code.
		verifyCode(context, userTel, verification, statusCallback);
	}

	/**
	 * 找回密码：设置新密码后登录
	 */
	public static void submitAccountAction(Context context, String userTel, String password,
			AuthCallback authCallback) {
		// Passing an AuthCallback here logs in with the new password. It is hashed inside
		// loginNormal, so callers pass plain text.
		loginNormal(context, userTel, password, authCallback);
	}

	/**
	 * 注册
	 */
	public static void registerAccount(Context context, String userTel, String verification, String password,
			ResultCallback resultCallback) {
		// Hashed here, so callers pass the plain password. Success is message 164.
		HttpTaskManager.getInstance().submit(new RegisterRequest(context,
				new ResultHandler(164, resultCallback), userTel, verification, Md5Util.md5(password)));
	}

	/**
	 * 重设密码
	 */
	public static void updateAccount(Context context, String userTel, String verification, String password,
			ResultCallback resultCallback) {
		// Success is message 141. Other messages reach onResult as in submitRequest.
		HttpTaskManager.getInstance().submit(new SetPasswordRequest(context,
				new ResultHandler(141, resultCallback), userTel, verification, Md5Util.md5(password)));
	}

	/**
	 * 用明文密码登录，结果直接回调
	 */
	public static void loginNormal(Context context, String userTel, String password, AuthCallback authCallback) {
		// Hashes the password, unlike loginWithRawPassword, which sends the stored value
		// unchanged.
		AuthOperation.getInstance(context).login(userTel, Md5Util.md5(password), AccountType.NORMAL, authCallback);
	}

	/**
	 * 用保存的账号密码原样登录，结果经广播回调
	 */
	public static void loginWithRawPassword(Context context, String userTel, String password,
			AuthCallback authCallback) {
		// BroadcastCallback itself never calls authCallback. The result reaches it only through
		// whatever receives com.valnefen.AUTH and reads this static field.
		callback = authCallback;
		AuthOperation.getInstance(context).login(userTel, password, AccountType.NORMAL,
				new BroadcastCallback(context));
	}

	/**
	 * 匿名登录，结果经广播回调
	 */
	public static void loginAnonymous(Context context, AuthCallback authCallback) {
		callback = authCallback;
		// Anonymous login sends the fixed anonymous account with an empty password.
		AuthOperation.getInstance(context).login(ANON_ACCOUNT, "", AccountType.ANON, new BroadcastCallback(context));
	}

	/**
	 * 注销当前账号
	 */
	public static void logout(Context context) {
		logout(context, null);
	}

	/**
	 * 退出登录(设置页面)
	 */
	public static void queryUserInfo(Context context, ResultCallback resultCallback) {
		logout(context, resultCallback);
	}

	private static void logout(Context context, ResultCallback resultCallback) {
		boolean loggedIn = restoreAccountUuid(context);
		// The old uuid is captured before the anonymous switch below overwrites
		// AuthConfig.currentUuid, because the server logout needs it. The switch happens locally
		// first, so the app is anonymous even if the logout request fails.
		String uuid = AuthConfig.currentUuid;
		// 切换为匿名账号
		saveSession(context, ANON_ACCOUNT, AuthConfig.getAnonUuid(context), AuthConfig.getAnonUserId(context));
		// Empty when no anonymous login has stored anon_uuid yet. The anonymous login started here
		// runs with a null callback, and its result is still saved.
		if (TextUtils.isEmpty(AuthConfig.currentUuid)) {
			// 还没有匿名uuid时先取一个，未登录的请求才有会话
			AuthOperation.getInstance(context).login(ANON_ACCOUNT, "", AccountType.ANON, null);
		}
		// Only a real logged-in session is reported to the server, with success code 125.
		// Otherwise the callback completes at once.
		if (loggedIn) {
			HttpTaskManager.getInstance().submit(new LoginOutRequest(context,
					new ResultHandler(125, resultCallback), uuid));
		} else if (resultCallback != null) {
			resultCallback.onComplete();
		}
	}

	/**
	 * Each value goes to both the static field and preferences, so the lazy AuthConfig getters and
	 * restoreAccountUuid agree.
	 */
	private static void saveSession(Context context, String account, String uuid, String userId) {
		PrefsUtil prefs = PrefsUtil.getInstance(context);
		AuthConfig.currentAccount = account;
		prefs.putString("current_account", account);
		AuthConfig.currentUuid = uuid;
		prefs.putString("current_uuid", uuid);
		AuthConfig.accountId = userId;
		prefs.putString("account_id", userId);
	}

	/**
	 * 保存登录结果：账号、uuid、账户id，以及会员卡、机构和用户信息
	 */
	static void saveLoginResult(Context context, String userTel, AccountType type, AuthResult result) {
		// A null uuid is stored as "", which restoreAccountUuid and logout treat as having no
		// session.
		String uuid = result.getUuid() != null ? result.getUuid() : "";
		// An anonymous result stores the uuid for reuse at logout and returns. It writes no
		// last_account, syncs no data and sends no broadcast.
		if (type == AccountType.ANON) {
			PrefsUtil.getInstance(context).putString("anon_uuid", uuid);
			saveSession(context, ANON_ACCOUNT, uuid, AuthConfig.getAnonUserId(context));
			return;
		}
		// Falls back to the phone when the server sends no user id.
		String userId = result.getUserId() != null ? result.getUserId() : userTel;
		saveSession(context, userTel, uuid, userId);
		PrefsUtil prefs = PrefsUtil.getInstance(context);
		// Per-account key formed as the phone followed by "_uuid".
		prefs.putString(userTel + "_uuid", uuid);
		// REFUUID refreshes only the session and the per-account uuid. last_account, stored data
		// and the login broadcast are left untouched.
		if (type == AccountType.REFUUID) {
			return;
		}
		prefs.putString("last_account", userTel);
		if (TextUtils.isEmpty(result.getUserName())) {
			result.setUserName(userTel);
		}
		// 切换到该账号的数据库
		DatabaseManager.getInstance3(context).reload();
		// Taken after the database reload above, so the writes below go to the database that was
		// just switched to.
		MemberCardDb cardTable = DaoManager2.getInstance(context).getUserTable();
		// A null list leaves stored cards as they are. An empty list clears them all.
		if (result.getServiceList() != null) {
			cardTable.clearMemberCards();
			cardTable.saveMemberCards(result.getServiceList());
		}
		if (result.getDeviceList() != null) {
			// 机构带全部字段保存：已有的更新，没有的插入
			OrgDao2 orgTable = DaoManager2.getInstance(context).getOrgExtraTable();
			for (CardDetail org : result.getDeviceList()) {
				if (!orgTable.updateOrg(org)) {
					orgTable.insertAll(Collections.singletonList(org));
				}
			}
		}
		UserInfo userInfo = result.getProfile();
		if (userInfo != null) {
			// A profile without an account takes the login phone before it is saved.
			if (TextUtils.isEmpty(userInfo.getAccount())) {
				userInfo.setAccount(userTel);
			}
			DaoManager2.getInstance(context).getAdTable().save(userInfo);
		}
		// Sent only after every save above, and only by full NORMAL logins.
		context.sendBroadcast(new Intent("com.valnefen.login"));
	}

	/**
	 * 结果码转为错误码，非数字时用消息码
	 */
	static int toErrorCode(String resultCode, int what) {
		// Example: "1002" gives 1002. null or "E01" gives what, because parseInt throws
		// NumberFormatException on both.
		try {
			return Integer.parseInt(resultCode);
		} catch (NumberFormatException e) {
			return what;
		}
	}

	/**
	 * 通过 com.valnefen.AUTH 广播把结果交给AuthReceiver
	 */
	private static final class BroadcastCallback implements AuthCallback {
		private final Context context;

		BroadcastCallback(Context context) {
			this.context = context.getApplicationContext();
		}

		@Override
		public void onSuccess(AuthResult result) {
			Intent intent = new Intent("com.valnefen.AUTH");
			// setPackage limits delivery to receivers in this app.
			intent.setPackage(context.getPackageName());
			intent.putExtra("result", true);
			intent.putExtra("authResult", result);
			context.sendBroadcast(intent);
		}

		@Override
		public void onError(int errorCode, String errorMsg) {
			Intent intent = new Intent("com.valnefen.AUTH");
			intent.setPackage(context.getPackageName());
			intent.putExtra("result", false);
			intent.putExtra("errorCode", errorCode);
			intent.putExtra("msg", errorMsg);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 无数据的请求结果：成功码 onComplete，其他 onResult(失败时服务端返回的Result，可能为空)
	 */
	private static final class ResultHandler extends Handler {
		private final int successWhat;
		private final ResultCallback resultCallback;

		ResultHandler(int successWhat, ResultCallback resultCallback) {
			super(Looper.getMainLooper());
			this.successWhat = successWhat;
			this.resultCallback = resultCallback;
		}

		@Override
		public void handleMessage(Message msg) {
			if (resultCallback == null) {
				return;
			}
			// Example: a ResultHandler built with 121 that receives 121 calls onComplete. A 102
			// connection error with no Result calls onResult(null).
			if (msg.what == successWhat) {
				resultCallback.onComplete();
			} else {
				resultCallback.onResult(msg.obj instanceof Result ? (Result) msg.obj : null);
			}
		}
	}

	/**
	 * 验证码校验结果：129 成功，130 失败，102/103 网络错误(错误码 -1)
	 */
	private static final class VerifyHandler extends Handler {
		private final AuthStatusCallback statusCallback;

		VerifyHandler(AuthStatusCallback statusCallback) {
			super(Looper.getMainLooper());
			this.statusCallback = statusCallback;
		}

		@Override
		public void handleMessage(Message msg) {
			if (statusCallback == null) {
				return;
			}
			if (msg.what == 129) {
				statusCallback.onSuccess((AuthResult) msg.getData().getSerializable("result"));
			} else if (msg.obj instanceof Result) {
				Result result = (Result) msg.obj;
				// A non-numeric or null code falls back to -1. The server's desc becomes the
				// message.
				statusCallback.onError(toErrorCode(result.getResultCode(), -1), result.getDesc());
			} else {
				statusCallback.onError(-1, null);
			}
		}
	}
}
