// Stand-in for the Weibo service (the open platform behind com.sina.weibo.sdk). It keeps in memory the
// accounts that signed in (uid by account name), the tokens it issued (uid and expiry, dropped at logout)
// and the statuses posted (text, picture or picture address, position, user), and answers each call from
// them in Weibo's reply shapes: users/show {"id","idstr","screen_name","name"}, a status
// {"id","idstr","created_at","text","original_pic","geo","user"}, logout {"result":"true"}, and errors
// {"error","error_code","request"} (21332 for a token it did not issue or has revoked or that expired,
// 20003 for an unknown user). Answers are posted to the main looper, as the SDK answers on the UI thread,
// and each is logged (tag "WeiboService": the call and its answer).
package com.sina.weibo.sdk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class WeiboService {

	/** Lifetime of an issued token, in seconds */
	private static final long EXPIRES_IN = 7 * 24 * 3600L;

	private static final Map<String, Long> uids = new HashMap<String, Long>();
	private static final Map<Long, String> names = new HashMap<Long, String>();
	/** token -> {uid, expiry in ms} */
	private static final Map<String, long[]> tokens = new HashMap<String, long[]>();
	private static final Map<Long, JSONObject> statuses = new HashMap<Long, JSONObject>();
	private static final Map<String, Bitmap> pictures = new HashMap<String, Bitmap>();
	private static long nextStatusId = 4000000000000001L;

	private WeiboService() {
	}

	/** Signs the account in (a new account gets the next uid) and issues it a token. */
	public static synchronized Bundle authorize(String account) {
		Long uid = uids.get(account);
		if (uid == null) {
			uid = 1000000001L + uids.size();
			uids.put(account, uid);
			names.put(uid, account);
		}
		String token = "2.00" + UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, new long[] {uid, System.currentTimeMillis() + EXPIRES_IN * 1000});
		Bundle values = new Bundle();
		values.putString("access_token", token);
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		values.putString("uid", String.valueOf(uid));
		return values;
	}

	/** users/show: the user with this uid, asked with a valid token. */
	public static synchronized void showUser(String token, long uid, RequestListener listener) {
		String request = "/2/users/show.json";
		try {
			signedIn(token, request);
			String name = names.get(uid);
			if (name == null) {
				throw error(request, "20003", "User does not exists!");
			}
			answer(request, user(uid).toString(), listener);
		} catch (WeiboException e) {
			answer(request, e, listener);
		}
	}

	/** statuses/upload (a picture) and statuses/upload_url_text (a picture address): a new status of the token's user. */
	public static synchronized void post(String request, String token, String text, Bitmap picture, String pictureUrl,
			String lat, String lon, RequestListener listener) {
		try {
			long uid = signedIn(token, request);
			long id = nextStatusId++;
			JSONObject status = new JSONObject().put("id", id).put("idstr", String.valueOf(id))
					.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()))
					.put("text", text).put("user", user(uid));
			if (picture != null) {
				String picId = Long.toHexString(id);
				pictures.put(picId, picture);
				pictureUrl = "http://ww1.sinaimg.cn/large/" + picId + ".jpg";
			}
			if (pictureUrl != null && pictureUrl.length() > 0) {
				status.put("original_pic", pictureUrl);
			}
			if (lat != null && lat.length() > 0 && lon != null && lon.length() > 0) {
				status.put("geo", new JSONObject().put("type", "Point").put("coordinates", new JSONArray().put(lat).put(lon)));
			}
			statuses.put(id, status);
			answer(request, status.toString(), listener);
		} catch (WeiboException e) {
			answer(request, e, listener);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** oauth2/revokeoauth2: the token is no longer valid. */
	public static synchronized void logout(String token, RequestListener listener) {
		String request = "/oauth2/revokeoauth2";
		try {
			signedIn(token, request);
			tokens.remove(token);
			answer(request, "{\"result\":\"true\"}", listener);
		} catch (WeiboException e) {
			answer(request, e, listener);
		}
	}

	/** The uid the token was issued to, if it is still valid. */
	private static long signedIn(String token, String request) {
		long[] issued = token == null ? null : tokens.get(token);
		if (issued == null || System.currentTimeMillis() >= issued[1]) {
			throw error(request, "21332", "invalid_access_token");
		}
		return issued[0];
	}

	private static JSONObject user(long uid) {
		try {
			return new JSONObject().put("id", uid).put("idstr", String.valueOf(uid))
					.put("screen_name", names.get(uid)).put("name", names.get(uid));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static WeiboException error(String request, String code, String error) {
		try {
			return new WeiboException(new JSONObject().put("error", error).put("error_code", code)
					.put("request", request).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void answer(final String request, final Object answer, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (answer instanceof WeiboException) {
					Log.i("WeiboService", request + " -> " + ((WeiboException) answer).getMessage());
					listener.onWeiboException((WeiboException) answer);
				} else {
					Log.i("WeiboService", request + " -> " + answer);
					listener.onComplete((String) answer);
				}
			}
		});
	}
}
