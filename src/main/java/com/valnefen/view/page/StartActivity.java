/*
 * Startup screen that runs one-time setup on resume, seeds local tables from bundled asset JSON
 * files when they are empty, and then posts a delayed LOAD message to its handler. The
 * package-private methods loadView, enterPage, countData and upChannel are not called inside this
 * class. loadView either loads the auth cache and starts push and location services in the
 * background, or routes a deep-link URL or a push click to a detail screen. Routing shares state
 * through the fields filled by handlerUrl and through isPullPage, which stops enterPage from also
 * opening the guide or main screen. The manager is built in onResume, so the routing methods need
 * onResume to have run first.
 */
package com.valnefen.view.page;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.base.ServiceProvider;
import com.valnefen.data.DaoManager;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CardDetail;
import com.valnefen.model.CouponInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.model.TradeRecord;
import com.valnefen.model.ShopRecord;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.ChannelUtils;
import com.valnefen.utils.LogUploader;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.location.LocationUtil;
import com.valnefen.utils.log.OperateLog;
import com.valnefen.utils.service.LocationService;
import com.valnefen.view.page.activity.CouponDetailActivity;
import com.valnefen.view.page.activity.GoodsDetailActivity;
import com.valnefen.view.page.activity.NewsInfoActivity;
import com.valnefen.view.page.card.CardAndCouponActivity;
import com.valnefen.view.page.common.web.WebEngineActivity;
import com.valnefen.view.page.mycoupon.MyCouponDetailActivity;
import com.valnefen.view.page.org.OrgCouponListActivity;
import com.valnefen.view.vo.Category;
import com.valnefen.view.vo.CouponBean;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app 启动页
 */
public class StartActivity extends BaseActivity {
	private static final String TAG = "StartActivity";
	
	/**
	 * Public handler message codes; LOAD is posted one second after every onResume.
	 */
	public static final int START = 3;
	public static final int LOAD = 4;
	
	/**
	 * Private handler message codes; UPLOAD is sent by startUpload.
	 */
	private static final int ENTER = 1;
	private static final int UPLOAD = 2;

	/**
	 * Written by enterPage; countData and upChannel use locals of the same names instead.
	 */
	private int currVersion;
	private int saveCode;
	/**
	 * Set once routing has opened a target screen or the login page, so enterPage returns early;
	 * handlerPullAndPushError clears it.
	 */
	boolean isPullPage = false;
	
	/**
	 * Intent data string captured on each resume; a non-empty value selects the deep-link path
	 * over the push path.
	 */
	private String url;
	/**
	 * Deep-link parameters set by handlerUrl. It only assigns keys it finds, so a value from an
	 * earlier URL stays when a later URL lacks that key.
	 */
	private String mType;
	private String orgId;
	private String activityId;
	private String goodId;
	private String couponId;
	private String userid;
	private String mUrl;
	private String storeId;
	
	/**
	 * Receives UPLOAD and LOAD, and is also passed to the user service request and to the manager.
	 */
	Handler handler = new StartHandler(this);
	/**
	 * Null until the first onResume and rebuilt on every resume.
	 */
	NotifiyManager manager;
	
	/**
	 * 统计数据
	 */
	final void countData() {
		// Flushes the operation log, starts log upload and counts an app start before checking
		// whether to count an install.
		OperateLog.release();
		LogUploader.getInstance(getApplicationContext()).startUpload();
		ServiceProvider.getInstance(getApplicationContext()).getCountService().countStart();
		BaseActivity.openType = 1;
		recordStartApp();
		
		// An install is counted when the stored VersionCode is 0, or when it is between 1 and 3
		// and below the current code. For example, stored 2 with current 5 counts; stored 4 with
		// current 5 does not. This method reads VersionCode but never writes it.
		int saveVersion = PrefsUtil.getInstance(getApplicationContext()).getInt("VersionCode", 0);
		int currVersion = PriceFormatter.getVersionCode(getApplicationContext());
		
		if (saveVersion == 0 || (saveVersion < currVersion && saveVersion > 0 && saveVersion < 4)) {
			ServiceProvider.getInstance(getApplicationContext()).getCountService().countInstall();
		}
	}
	
	/**
	 * 进入新的页面
	 */
	final void enterPage() {
		// Does not navigate when routing already opened a screen, or when the inherited
		// isForceUpgrade is 1 or versionType is 3.
		if (isPullPage || isForceUpgrade == 1 || versionType == 3) {
			return;
		}
		
		currVersion = PriceFormatter.getVersionCode(getApplicationContext());
		saveCode = PrefsUtil.getInstance(getApplicationContext()).getInt("VersionCode", 0);
		
		// A current version code above the stored one opens the guide. For example, a fresh
		// install stores 0, so current 7 gives GuideActivity with viewtype 0, while equal codes
		// give MainActivity. Both branches finish this screen so that back does not return to it.
		if(currVersion > saveCode){
			Intent intent = new Intent(this,GuideActivity.class);
			intent.putExtra("viewtype", 0);
			startActivity(intent);
			finish();
		}else{
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}
	
	/**
	 * 启动之后进行推送和拉活的处理
	 */
	final void handlerPullAndPush() {
		// A non-empty intent URL is treated as a deep link; otherwise the launch is checked for a
		// push click.
		if (!StringUtils.isEmpty(url)) {
			//拉活
			handlerUrl(url);
			// The type must be a non-empty numeric string; anything else shows the type-error
			// toast and takes the error path.
			if (!StringUtils.isEmpty(mType) && PriceFormatter.isNumeric(mType)) {
				int type = Integer.parseInt(mType);
				//是否登录
				if (AuthService.restoreAccountUuid(getApplicationContext())) {
					MemberCardInfo mc = DaoManager2.getInstance(getApplicationContext()).getUserTable().getCard(AuthConfig.getAccountId(getApplicationContext()), orgId);
					if (mc != null) {
						mCardId = mc.getCardInfoId();
					}
				}
				ActivityInfo activity = new ActivityInfo();
				Intent intent;
				
				// Each successful case starts its screen with isStartMain set to 1 when the
				// manager reports top of stack (else 0), finishes this activity and sets
				// isPullPage. Each failure shows a toast and calls handlerPullAndPushError.
				switch (type) {
				case 200:
					if (StringUtils.isEmpty(mUrl)) {
						showToast("链接地址为空", 0);
						handlerPullAndPushError();
						
					} else {
						intent = new Intent(this, WebEngineActivity.class);
						// handlerUrl copies the url parameter raw, so it is percent-decoded here
						// before being passed on.
						intent.putExtra("url", URLDecoder.decode(mUrl));
						intent.putExtra("title", "网页");
						if (manager.isTackTop()) {
							intent.putExtra("isStartMain", 1);
						} else {
							intent.putExtra("isStartMain", 0);
						}
						startActivity(intent);
						finish();
						isPullPage = true;
					}
					break;
				case 1:
					//活动详情
					activity.setActivityId(activityId);
					// The organisation id travels in the image-link slot of ActivityInfo.
					activity.setImgLink(orgId);
					activity.setType(1);
					intent = new Intent(this, NewsInfoActivity.class);
					intent.putExtra("orgId", orgId);
					intent.putExtra("activity", activity);
					intent.putExtra("isShowMenu", false);
					if (manager.isTackTop()) {
						intent.putExtra("isStartMain", 1);
					} else {
						intent.putExtra("isStartMain", 0);
					}
					startActivity(intent);
					finish();
					isPullPage = true;
					break;
				case 100:
					// Type 100 hands orgId and activityId to the manager and does not finish this
					// activity here.
					manager.enterActivityDetail(orgId, activityId);
					isPullPage = true;
					break;
				case 3:
				case 102:
					//优惠券详情
					if (StringUtils.isEmpty(couponId)) {
						showToast("优惠券信息为空", 0);
						handlerPullAndPushError();
						
					} else {
						intent = new Intent(this, CouponDetailActivity.class);
						CouponBean couponInfo =  new CouponBean();
						couponInfo.setActivityId(activityId);
						couponInfo.setOrgId(orgId);
						couponInfo.setCouponId(couponId);
						couponInfo.setCardId(mCardId);
						intent.putExtra("baseInfo", couponInfo);
						if (manager.isTackTop()) {
							intent.putExtra("isStartMain", 1);
						} else {
							intent.putExtra("isStartMain", 0);
						}
						startActivity(intent);
						finish();
						isPullPage = true;
					}
					break;
				// Needs a login, a coupon id, and an account id equal to the current account,
				// checked in that order so each failure has its own toast. The coupon is looked up
				// by couponId and mCardId, falling back to a bare CouponInfo built from the URL
				// fields.
				case 5:
					if (AuthService.restoreAccountUuid(getApplicationContext())) {
						if (StringUtils.isEmpty(couponId)) {
							showToast("优惠券信息为空", 0);
							handlerPullAndPushError();
							
						} else if (StringUtils.isEmpty(userid)) {
							showToast("用户信息为空", 0);
							handlerPullAndPushError();
							
						} else if (userid.equals(AuthConfig.getAccountId(getApplicationContext()))) {
							CouponInfo coupon = DaoManager2.getInstance(getApplicationContext()).getPointTable().getCoupon(couponId, mCardId);
							if (coupon == null) {
								coupon = new CouponInfo();
								coupon.setActivityId(activityId);
								coupon.setOrgId(orgId);
								coupon.setCouponId(couponId);
								coupon.setCardId(mCardId);
							}
							intent = new Intent(this, MyCouponDetailActivity.class);
							intent.putExtra("baseInfo", coupon);
							intent.putExtra("isShowMenu", false);
							if (manager.isTackTop()) {
								intent.putExtra("isStartMain", 1);
							} else {
								intent.putExtra("isStartMain", 0);
							}
							startActivity(intent);
							finish();
							isPullPage = true;
						} else {
							showToast("账号不匹配", 0);
							handlerPullAndPushError();
						}
					} else {
						showToast("没有登录", 0);
						handlerPullAndPushError();
					}
					break;
				// Opens the card-and-coupon screen only when a card for orgId exists for the
				// logged-in account.
				case 104:
					if (AuthService.restoreAccountUuid(getApplicationContext())) {
						MemberCardInfo mc = DaoManager2.getInstance(getApplicationContext()).getUserTable().getCard(AuthConfig.getAccountId(getApplicationContext()), orgId);
						if (mc != null) {
							intent = new Intent(this, CardAndCouponActivity.class);
							intent.putExtra("cardInfo", mc);
							if (manager.isTackTop()) {
								intent.putExtra("isStartMain", 1);
							} else {
								intent.putExtra("isStartMain", 0);
							}
							startActivity(intent);
							finish();
							isPullPage = true;
						} else {
							showToast("没有卡信息", 0);
							handlerPullAndPushError();
						}
					} else {
						showToast("没有登录", 0);
						handlerPullAndPushError();
					}
					break;
				case 103:
					intent = new Intent(this, OrgCouponListActivity.class);
					intent.putExtra("orgId", orgId);
					if (manager.isTackTop()) {
						intent.putExtra("isStartMain", 1);
					} else {
						intent.putExtra("isStartMain", 0);
					}
					startActivity(intent);
					finish();
					isPullPage = true;
					break;
				// When the manager reports top of stack, the error path runs and leaves this
				// activity alive. Otherwise MainActivity opens with exit flags and every other
				// activity is popped, without calling finish here.
				case 105:
					//进入退出后的首页
					if (manager.isTackTop()) {
						handlerPullAndPushError();
						
					} else {
						intent = new Intent(this, MainActivity.class);
						intent.putExtra("isNotifit", true);
						intent.putExtra("exit", true);
						intent.putExtra("index", 0);
						startActivity(intent);
						tack.popAllActivityExceptOne(MainActivity.class);
						isPullPage = true;
					}
					break;
				// A logged-in user takes the error path. isPullPage is set before the login page
				// opens, so enterPage stays idle while login is shown.
				case 4:
					//进入登录页面
					if (AuthService.restoreAccountUuid(getApplicationContext())) {
						handlerPullAndPushError();
					} else {
						isPullPage = true;
						AuthService.openLoginPage(this, AppUrlConfig.MainMenuItem.INDEX, new StartAuthCallback(this));
					}
					break;
				case 2:
				case 101:
					//商品详情
					if (StringUtils.isEmpty(goodId)) {
						showToast("商品信息为空", 0);
						handlerPullAndPushError();
						
					} else {
						intent = new Intent(this, GoodsDetailActivity.class);
						GoodsInfo goodsInfo = new GoodsInfo();
						goodsInfo.setActivityId(activityId);
						// The organisation id travels in tagLine and the store id in remark.
						goodsInfo.setTagLine(orgId);
						goodsInfo.setGoodsId(goodId);
						goodsInfo.setCardId(mCardId);
						goodsInfo.setRemark(storeId);// 门店id
						if (manager.isTackTop()) {
							intent.putExtra("isStartMain", 1);
						} else {
							intent.putExtra("isStartMain", 0);
						}
						intent.putExtra("goodsInfo", goodsInfo);
						intent.putExtra("orgId", orgId);
						startActivity(intent);
						finish();
						isPullPage = true;
					}
					break;
				default:
					handlerPullAndPushError();
					break;
				}
			} else {
				showToast("类型错误", 0);
				handlerPullAndPushError();
			}
		} else {
			//推送
			XGPushClickedResult click = XGPushManager.onActivityStarted(StartActivity.this);
			Log.d("TPush", "onResumeXGPushClickedResult:" + click);
			if (click != null) {
				String customStr = click.getCustomContent();
				if (customStr != null && customStr.length() != 0) {
					try {
						//解析自定义参数内容
						JSONObject json = new JSONObject(customStr);
						// The payload may wrap the real object as a JSON string under "message",
						// which is parsed a second time. For example, {"message":"{\"type\":101}"}
						// yields an inner object with type 101.
						if (json.has("message")) {
							String mess = json.optString("message");
							json = new JSONObject(mess);
						}
						// The JSONObject constructor never returns null, so isNull catches a
						// missing type key or a JSON null type.
						if (json == null || json.isNull("type")) {
							handlerPullAndPushError();
						} else {
							// Push codes map differently from URL codes: 4 and 103 both go to
							// handlerCoupon, 5 goes to handlerStore, and 105 opens the main screen
							// without the top-of-stack check.
							switch (json.optInt("type")) {
							case 200:
								manager.enterWebView(json);
								isPullPage = true;
								break;
							case 102:
								manager.enterCouponDetail(json);
								isPullPage = true;
								break;
							case 4:
								manager.handlerCoupon(json);
								isPullPage = true;
								break;
							case 104:
								manager.enterCardAndCoupon(json);
								isPullPage = true;
								break;
							case 103:
								manager.handlerCoupon(json);
								isPullPage = true;
								break;
							case 101:
								//商品详情
								manager.enterGoodsDetail(json);
								isPullPage = true;
								break;
							case 5:
								//门店
								manager.handlerStore(json);
								isPullPage = true;
								break;
							case 105:
								//进入退出后的首页
								Intent intent = new Intent(this, MainActivity.class);
								intent.putExtra("isNotifit", true);
								intent.putExtra("exit", true);
								intent.putExtra("index", 0);
								startActivity(intent);
								tack.popAllActivityExceptOne(MainActivity.class);
								isPullPage = true;
								break;
							case 100:
								//活动详情
								manager.enterActivityDetail(json);
								isPullPage = true;
								break;
							default:
								handlerPullAndPushError();
								break;
							}
						}
					} catch (JSONException e) {
						LogUtil.error(TAG, "解析通知异常 ： " + e.toString());
						handlerPullAndPushError();
					}
				} else {
					LogUtil.error(TAG, "自定义参数为空");
					handlerPullAndPushError();
				}
			} else {
				handlerPullAndPushError();
			}
		}
	}
	
	/**
	 * Lets enterPage proceed again and keeps this activity alive only when the manager reports top
	 * of stack.
	 */
	private void handlerPullAndPushError() {
		isPullPage = false;
		if (!manager.isTackTop()) {
			finish();
		}
	}
	
	/**
	 * 处理url里的参数
	 * @param url
	 */
	private void handlerUrl(String url) {
		// Only URLs containing "/Home" are parsed. Without '&', only the text after "type=" is
		// read. With '&', each piece is matched against the keys in order and the first match
		// wins. For example, ".../Home?type=101&orgid=7&productid=9" sets mType "101", orgId "7"
		// and goodId "9". Keys are case-sensitive, and values other than url are used undecoded.
		String[] str = null;
		if (url != null && url.contains("/Home")) {
			if (url.contains("&")) {
				str = url.split("&");
			} else {
				if (url.contains("type=")) {
					mType = url.substring(url.indexOf("type=") + 5, url.length());
				}
			}
		}
		
		if (str != null && str.length > 0) {
			for (int i = 0; i < str.length; i++) {
				if (str[i].contains("type=")) {
					mType = str[i].substring(str[i].indexOf("type=") + 5, str[i].length());
				} else if (str[i].contains("orgid=")) {
					orgId = str[i].substring(str[i].indexOf("orgid=") + 6, str[i].length());
				} else if (str[i].contains("activityid=")) {
					activityId = str[i].substring(str[i].indexOf("activityid=") + 11, str[i].length());
				} else if (str[i].contains("productid=")) {
					goodId = str[i].substring(str[i].indexOf("productid=") + 10, str[i].length());
				} else if (str[i].contains("couponid=")) {
					couponId = str[i].substring(str[i].indexOf("couponid=") + 9, str[i].length());
				} else if (str[i].contains("accountid=")) {
					userid = str[i].substring(str[i].indexOf("accountid=") + 10, str[i].length());
				} else if (str[i].contains("url=")){
					mUrl = str[i].substring(str[i].indexOf("url=") + 4, str[i].length());
				} else if (str[i].contains("storeId=")){
					storeId = str[i].substring(str[i].indexOf("storeId=") + 8, str[i].length());
				}
			}
		}
	}
	
	private void initCategory() {
		List<Category> categories = null;
		// A stored VersionCode below 12, including 0 on a fresh install, empties the category
		// table so it is reseeded from the asset.
		int saveVersion = PrefsUtil.getInstance(getApplicationContext()).getInt("VersionCode", 0);
		if (saveVersion < 12) {
			DaoManager.getInstance2(this).getScanTable().deleteAll();
		}
		categories = DaoManager.getInstance2(this).getScanTable().getAll();
		if (categories != null && categories.size() > 0) return;
		try {
			// 解析assets中的json数据，保存到数据库
			InputStream is = getAssets().open("categorie.txt");
			int size = is.available();
			byte[] buf = new byte[size];
			is.read(buf);
			is.close();
			String json = new String(buf, "utf-8");
			try {
				JSONObject jsonObject = new JSONObject(json);
				parseResultJsonObject(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	private void initOrgAndStore() {
		List<TradeRecord> cardList = null;
		// The bundled org and store data is loaded only while the card table is empty.
		cardList = DaoManager.getInstance2(this).getCardTable().getAll();
		if (cardList != null && cardList.size() > 0) return;
		
		try {
			InputStream is = getAssets().open("orgAndStore.txt");
			int size = is.available();
			byte[] buf = new byte[size];
			is.read(buf);
			is.close();
			String json = new String(buf, "utf-8");
			try {
				JSONObject jsonObject = new JSONObject(json);
				parseOrgObject(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	private void initStoreCategory() {
		List<ShopRecord> favoriteLists = null;
		// The bundled store-category data is loaded only while the favorite table is empty.
		favoriteLists = DaoManager.getInstance2(this).getFavoriteTable().getAll();
		if (favoriteLists != null && favoriteLists.size() > 0) return;
		try {
			// 解析assets中的json数据，保存到数据库
			InputStream is = getAssets().open("storeCategory.txt");
			int size = is.available();
			byte[]buf = new byte[size];
			is.read(buf);
			is.close();
			String json = new String(buf, "utf-8");
			try {
				JSONObject jsonObject = new JSONObject(json);
				parseStoreCategory(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	final void loadView() {
		// At top of stack, this loads the auth cache and starts push and location services;
		// otherwise the deep link or push click is routed.
		if (manager.isTackTop()) {
			AuthService.loadCache(getApplicationContext());
			startUpload();
		} else {
			handlerPullAndPush();
		}
	}
	
	private void parseOrgObject(JSONObject jsonObject) {
		LogUtil.debug(TAG, "jsonObject = " + jsonObject.toString());
		// Parses a responseBody array of organisations. On the card: orgId becomes cardId,
		// shortName fills both title and url, ecType becomes sortOrder and logoImg becomes
		// endTime. On each store record: orgId becomes productName, storeId payerName, storeType
		// count, longitude status and latitude statusDesc. Each store also copies the
		// organisation's title and logo.
		Map<CardDetail, List<TradeRecord>> orgStoreMaps = new HashMap<CardDetail, List<TradeRecord>>();
		CardDetail card = null;
		List<TradeRecord> cards = null;
		
		try {
			if (jsonObject.has("responseBody")) {
				JSONArray responseBody = jsonObject.getJSONArray("responseBody");
				if (responseBody != null && responseBody.length() > 0) {
					for (int i = 0; i < responseBody.length(); i++) {
						cards = new ArrayList<TradeRecord>();
						card = new CardDetail();
						JSONObject js = responseBody.getJSONObject(i);
						if (js.has("orgId")) card.setCardId(js.optString("orgId"));
						if (js.has("shortName")) {
							card.setCardTitle(js.optString("shortName"));
							card.setCardUrl(js.optString("shortName"));
						}
						if (js.has("ecType")) card.setSortOrder(js.optInt("ecType"));
						if (js.has("logoImg")) card.setEndTime(js.optString("logoImg"));
						
						if (js.has("stores")) {
							JSONArray stores = js.getJSONArray("stores");
							if (stores != null && stores.length() > 0) {
								for (int j = 0; j < stores.length(); j++) {
									JSONObject json = stores.getJSONObject(j);
									TradeRecord store = new TradeRecord();
									if (json.has("orgId")) store.setProductName(json.optString("orgId"));
									if (json.has("storeId")) store.setPayerName(json.optString("storeId"));
									if (json.has("storeType")) store.setCount(json.optInt("storeType"));
									if (json.has("longitude")) store.setStatus(json.optString("longitude"));
									if (json.has("latitude")) store.setStatusDesc(json.optString("latitude"));
									store.setPayTime(card.getCardTitle());
									store.setPayType(card.getEndTime());
									cards.add(store);
								}
							}
						}
						orgStoreMaps.put(card, cards);
					}
				}
			} 
		} catch (JSONException e) {
			LogUtil.error(TAG, "parseOrgObject JSONException: "+e.toString());
			// Any JSON error abandons the whole parse before anything is saved or the update time
			// is written.
			return;
		}
		// Records a fixed update-time string for the organisation list.
		PrefsUtil.getInstance(getApplicationContext()).putString("orglist_update_time", "2015-11-04 18:00:00");
		
		if (orgStoreMaps != null && orgStoreMaps.size() > 0) {
			for (CardDetail c : orgStoreMaps.keySet()) {
				// An organisation is saved to both DAOs' org-extra tables only with a non-empty
				// id, but its stores are inserted either way.
				if (c != null && !StringUtils.isEmpty(c.getCardId())) {
					DaoManager.getInstance2(getApplicationContext()).getOrgExtraTable().save(c);
					DaoManager2.getInstance(getApplicationContext()).getOrgExtraTable().save(c);
				}
				List<TradeRecord> stores = orgStoreMaps.get(c);
				if (stores != null && stores.size() > 0) {
					for (int j = 0; j < stores.size(); j++) {
						DaoManager.getInstance2(getApplicationContext()).getCardTable().insert(stores.get(j));
					}
				}
			}
		}
	}
	
	private void parseResultJsonObject(JSONObject jsonObject){
		List<Category> categories = new ArrayList<Category>();
		Category c = null;
		// Expects responseBody to be an object holding a categories array, and maps each entry's
		// fields onto a Category.
		try {
			if (jsonObject.has("responseBody")){
				JSONObject responseBodyObj = jsonObject
						.getJSONObject("responseBody");
				if (responseBodyObj.has("categories")) {
					JSONArray array = responseBodyObj
							.getJSONArray("categories");
					for (int i = 0; i < array.length(); i++) {
						c = new Category();
						JSONObject cObject = array.getJSONObject(i);
						if (cObject.has("categoryId"))
							c.setCategoryId(cObject.optString("categoryId"));
						if (cObject.has("categoryName"))
							c.setCategoryName(cObject
									.optString("categoryName"));
						if (cObject.has("categoryLevel"))
							c.setCategoryLevel(cObject.optInt("categoryLevel"));
						if (cObject.has("description"))
							c.setDescription(cObject.optString("description"));
						if (cObject.has("pId"))
							c.setParentCategoryId(cObject.optString("pId"));
						if (cObject.has("iconUrl"))
							c.setCategorySelImg(cObject.optString("iconUrl"));
						if (cObject.has("grayIconUrl"))
							c.setCategoryDefImg(cObject.optString("grayIconUrl"));
						if (cObject.has("weight"))
							c.setWeight(cObject.optInt("weight"));
						categories.add(c);
					}
				}
			}
		} catch (JSONException e) {
			LogUtil.error(TAG, "parseResultJsonObject JSONException: "+e.toString());
			return;
		}
		
		// 删除CATEGORY表
		DaoManager.getInstance2(this).getScanTable().deleteAll();
		// 更新CATEGORY表
		DaoManager.getInstance2(this).getScanTable().insert(categories);
	}
	
	private void parseStoreCategory(JSONObject jsonObject) {
		LogUtil.debug(TAG, "jsonObject = " + jsonObject.toString());
		// Parses a responseBody array of stores, each with a categorys array mapped onto
		// ShopRecord fields. Entries with an empty storeId are dropped, and a repeated storeId
		// replaces the earlier list in the map.
		Map<String, List<ShopRecord>> favoritesMaps = new HashMap<String, List<ShopRecord>>();
		ShopRecord favorite = null;
		List<ShopRecord> favorites = null;
		
		try {
			if (jsonObject.has("responseBody")){
				JSONArray responseBody = jsonObject.getJSONArray("responseBody");
				if (responseBody != null && responseBody.length() > 0) {
					for (int i = 0; i < responseBody.length(); i++) {
						favorites = new ArrayList<ShopRecord>();
						JSONObject js = responseBody.getJSONObject(i);
						String key = "";
						if (js.has("storeId")) key = js.optString("storeId");
						if (js.has("categorys")) {
							JSONArray array = js.getJSONArray("categorys");
							if (array != null && array.length() > 0) {
								for (int j = 0; j < array.length(); j++) {
									JSONObject json = array.getJSONObject(j);
									favorite = new ShopRecord();
									if (json.has("orgId")) favorite.setPhone(json.optString("orgId"));
									if (json.has("storeId")) favorite.setAddress(json.optString("storeId"));
									if (json.has("categoryId")) favorite.setName(json.optString("categoryId"));
									if (json.has("categoryName")) favorite.setDesc(json.optString("categoryName"));
									if (json.has("categoryLevel")) favorite.setRank(json.optInt("categoryLevel"));
									if (json.has("iconUrl")) favorite.setPicture(json.optString("iconUrl"));
									if (json.has("status")) favorite.setScore(json.optInt("status"));
									if (json.has("weight")) favorite.setLimit(json.optInt("weight"));
									favorites.add(favorite);
								}
							}
						}
						if (!StringUtils.isEmpty(key)) {
							favoritesMaps.put(key, favorites);
						}
					}
				}
			}
		} catch (JSONException e) {
			LogUtil.error(TAG, "parseResultJsonObject JSONException: "+e.toString());
			return;
		}
		PrefsUtil.getInstance(getApplicationContext()).putString("org_category_update_time", "2015-11-04 18:00:00");
		
		if (favoritesMaps != null && favoritesMaps.size() > 0) {
			for (String key : favoritesMaps.keySet()) {
				// Each store's rows are deleted before insertion, so that store's categories are
				// replaced rather than duplicated.
				DaoManager.getInstance2(getApplicationContext()).getFavoriteTable().delete(key);
				DaoManager.getInstance2(getApplicationContext()).getFavoriteTable().insert(favoritesMaps.get(key));
			}
		}
	}
	
	/**
	 * 开启定位服务
	 */
	private void startLocationSer() {
		// Uses the application context because this runs on the background thread of StartupTask.
		Intent i = new Intent(getApplicationContext(), LocationService.class);
		i.putExtra("isForeground", true);
		getApplicationContext().startService(i);
	}
	
	private void startUpload() {
		LogUtil.debug(TAG, "-----开始上报-------");
		// Sends UPLOAD first, then starts the push and location services off the main thread.
		handler.sendEmptyMessage(UPLOAD);
		new StartupTask(this).execute();
	}
	
	/**
	 * 异步开启推送和定位服务
	 */
	class StartupTask extends AsyncTask<Void, Integer, Integer>{
		private Context context;
		
		StartupTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			startXinge();
			startLocationSer();
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

	/**
	 * 上报渠道
	 */
	final void upChannel() {
		// The stored flag defaults to true. A stored upChannelVersion of 0 forces a "New" report,
		// and one below the current code forces "Update". For example, stored 3 with current 5
		// reports "Update". Stored 5 with current 5 reports only if the flag is true, and with an
		// empty type. This method never writes the version back.
		boolean isUpChannel = PrefsUtil.getInstance(StartActivity.this).getBoolean("upChannel", true);
		int saveCode = PrefsUtil.getInstance(getApplicationContext()).getInt(
				"upChannelVersion", 0);
		int currCode = PriceFormatter.getVersionCode(getApplicationContext());
		String type = "";
		if (saveCode == 0) {
			type = "New";
			isUpChannel = true;
		} else if (saveCode < currCode) {
			type = "Update";
			isUpChannel = true;
		}
		
		if (isUpChannel) {
			String channel = ChannelUtils.getChannel(getApplicationContext(), "portal");
			// Sends the channel, defaulting to "portal", and the screen size formatted as
			// height*width.
			ServiceProvider.getInstance(getApplicationContext()).getCountService().upChannel(type, channel, screenHeight+"*"+screenWidth);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only sets the layout; all startup work runs in onResume.
		setContentView(R.layout.activity_start);
		LogUtil.debug(TAG, "onCreate()----------");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.debug(TAG, "onResume()----------");
		
		// The inherited fristRunning flag limits this block to the first resume; it is cleared at
		// the end of the block.
		if (fristRunning) {
			if (AuthService.restoreAccountUuid(getApplicationContext())) {
				// A logged-in user triggers user-service request 5, with the reply sent to this
				// handler.
				ServiceProvider.getInstance(getApplicationContext()).getUserService().request(5, handler, false);
			}
			
			LocationUtil.getInstance(getApplicationContext()).startLocation(800);
			DaoManager.getInstance2(getApplicationContext()).getScanGoodsTable().clear();
			XGPushConfig.enableDebug(this, false);
			ServiceProvider.getInstance(getApplicationContext()).getConfigService().load(mBroadcastHandler);
			//初始化分类、商户门店、门店分类
			initCategory();
			initOrgAndStore();
			initStoreCategory();
			ServiceProvider.getInstance(getApplicationContext()).getPluginService().check(mBroadcastHandler);
			ServiceProvider.getInstance(getApplicationContext()).getPluginService().update(mBroadcastHandler);
			ServiceProvider.getInstance(getApplicationContext()).getCacheService().check();
			
			// A non-empty last account other than the literal marks the user registered with value
			// 2. Otherwise the user is logged out unless already marked 2; for example, an empty
			// last account with is_register 0 logs out.
			int mRegister = PrefsUtil.getInstance(this).getInt("is_register", 0);
			String oldUsername = PrefsUtil.getInstance(this).getString("last_account", "");
			// 有上次登录的账号时标记为已注册
			if (!StringUtils.isEmpty(oldUsername) && !"123456789".equals(oldUsername)) {
				mRegister = 2;
				PrefsUtil.getInstance(this).putInt("is_register", mRegister);
			} else {
				if (mRegister != 2) {
					AuthService.logout(this);
				}
			}
			
			if (AuthService.restoreAccountUuid(getApplicationContext())) {
				//拉取门店列表
				LogUtil.debug(TAG, "getStoreList====");
				ServiceProvider.getInstance(getApplicationContext()).getStoreService().getStoreList();
			}
			fristRunning = false;
		}
		
		// The version check, URL capture, manager rebuild and delayed LOAD run on every resume,
		// not only the first.
		ServiceProvider.getInstance(getApplicationContext()).getVersionService().check();
		// Re-read on each resume, so the deep-link path follows the current intent.
		url = getIntent().getDataString();
		
		manager = new NotifiyManager(this, this, handler, tack);
		// LOAD is delayed by 1000 ms after the manager is built, so the manager exists when the
		// handler processes LOAD.
		handler.sendEmptyMessageDelayed(LOAD, 1000L);
	}
}
