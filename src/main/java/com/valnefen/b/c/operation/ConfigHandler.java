/*
 * Serves configuration cached as ShopCategory rows, looked up by a code and a city code, whose
 * iconUrl holds JSON: code B-18 is parsed into a ProfileInfo and code M-01 into a list of TabInfo.
 * checkConfigUpdate asks the server for changes since a stored time, and handleMessage saves the
 * returned records and forwards codes 229 and 230 to the UI handler kept from that call.
 * loadConfig instead gives its request the caller's handler and changes no field here.
 */
package com.valnefen.b.c.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.base.CouponMapper;
import com.valnefen.data.DaoManager;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.AddressInfo2;
import com.valnefen.model.ConsumeSummary;
import com.valnefen.model.ProfileInfo;
import com.valnefen.model.ShopCategory;
import com.valnefen.request.ConfigureContentRequest;
import com.valnefen.request.PromotionContentRequest;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.vo.TabInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigHandler extends CouponMapper {

	private Context context;

	/**
	 * Set by checkConfigUpdate; while null, synced records are still saved but nobody is told.
	 */
	private Handler uiHandler;

	public ConfigHandler(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Copies JSON keys onto ProfileInfo setters whose names differ, for example profileName into
	 * nickName and promotionImg into realName. Returns null if the text is not a JSON object; a
	 * later JSONException returns the profile with the fields set so far.
	 */
	private ProfileInfo parseProfile(String json) {
		ProfileInfo profile = null;
		try {
			JSONObject result = new JSONObject(json);
			profile = new ProfileInfo();
			if (result.has("profileName")) {
				profile.setNickName(result.optString("profileName"));
			}
			if (result.has("pageId")) {
				profile.setAvatarUrl(result.optString("pageId"));
			}
			if (result.has("modifyTime")) {
				profile.setCreateTime(result.optString("modifyTime"));
			}
			if (result.has("profileContent")) {
				// profileContent holds a JSON object as a string, so it is parsed a second time.
				JSONObject detail = new JSONObject(result.optString("profileContent"));
				if (detail.has("promotionImg")) {
					profile.setRealName(detail.optString("promotionImg"));
				}
				if (detail.has("promotionBriefDesc")) {
					profile.setCityName(detail.optString("promotionBriefDesc"));
				}
				if (detail.has("promotionBackground")) {
					profile.setBirthday(detail.optString("promotionBackground"));
				}
				if (detail.has("activityId")) {
					profile.setExtraInfo(detail.optString("activityId"));
				}
				if (detail.has("orgId")) {
					profile.setRemark(detail.optString("orgId"));
				}
				if (detail.has("shareInfo")) {
					// Unlike the opt calls, getJSONObject throws when shareInfo is not an object,
					// which skips declareContent, promotionContent and promotionSmsContent.
					JSONObject shareInfo = detail.getJSONObject("shareInfo");
					if (shareInfo.has("promotionShareTitle")) {
						profile.setMobile(shareInfo.optString("promotionShareTitle"));
					}
					if (shareInfo.has("promotionShareImg")) {
						profile.setProvince(shareInfo.optString("promotionShareImg"));
					}
					if (shareInfo.has("promotionShareContent")) {
						profile.setEmail(shareInfo.optString("promotionShareContent"));
					}
				}
				if (detail.has("declareContent")) {
					profile.setZipCode(detail.optString("declareContent"));
				}
				if (detail.has("promotionContent")) {
					profile.setGender(detail.optString("promotionContent"));
				}
				if (detail.has("promotionSmsContent")) {
					profile.setAddress(detail.optString("promotionSmsContent"));
				}
			}

		}
		catch (JSONException e) {
			LogUtil.debug("ConfigureOperation", "parseResultJsonObject = " + e.toString());
		}
		return profile;
	}

	/**
	 * Returns null when profileContent is missing or holds an empty array. An element that fails
	 * to parse ends the loop and the tabs read before it are returned; a bad third element gives a
	 * list of two.
	 */
	private List<TabInfo> parseTabs(String json) {
		List<TabInfo> tabs = null;
		try {
			JSONObject result = new JSONObject(json);
			if (!result.has("profileContent")) {
				return null;
			}

			// profileContent holds the tab array as a string.
			JSONArray array = new JSONArray(result.optString("profileContent"));
			if (array == null || array.length() <= 0) {
				return null;
			}

			tabs = new ArrayList<TabInfo>();

			for (int i = 0; i < array.length(); i++) {
				TabInfo tab = new TabInfo();
				JSONObject detail = array.getJSONObject(i);
				if (detail.has("tabId")) {
					tab.setTabId(detail.optString("tabId"));
				}
				if (detail.has("tabTitle")) {
					tab.setTabTitle(detail.optString("tabTitle"));
				}
				if (detail.has("pageTitle")) {
					tab.setPageTitle(detail.optString("pageTitle"));
				}

				if (detail.has("tabSelectedImg")) {
					tab.setTabSelectedImg(detail.optString("tabSelectedImg"));
				}
				if (detail.has("tabNormalImg")) {
					tab.setTabNormalImg(detail.optString("tabNormalImg"));
				}
				if (detail.has("tabSelectedPlaceholderImg")) {
					tab.setTabSelectedLocImg(detail.optString("tabSelectedPlaceholderImg"));
				}
				if (detail.has("tabNormalPlaceholderImg")) {
					tab.setTabNormalLocImg(detail.optString("tabNormalPlaceholderImg"));
				}
				if (detail.has("tabSelectedColor")) {
					tab.setTabSelectedColor(detail.optString("tabSelectedColor"));
				}
				if (detail.has("tabNormalColor")) {
					tab.setTabNormalColor(detail.optString("tabNormalColor"));
				}

				if (detail.has("isUseH5")) {
					// optInt yields 0 when the value is not a number.
					tab.setIsUseH5(detail.optInt("isUseH5"));
				}
				if (detail.has("url")) {
					tab.setUrl(detail.optString("url"));
				}
				// Side effect: the urls of tabs C-16 and C-17 are saved to preferences as
				// online_url and shopcard_url each time tabs are parsed; an empty url leaves the
				// stored one alone.
				if (!StringUtils.isEmpty(tab.getUrl())) {
					if ("C-16".equals(tab.getTabId())) {
						PrefsUtil.getInstance(context).putString("online_url", tab.getUrl());
					} else if ("C-17".equals(tab.getTabId())) {
						PrefsUtil.getInstance(context).putString("shopcard_url", tab.getUrl());
					}
				}

				tabs.add(tab);
			}

		}
		catch (JSONException e) {
			LogUtil.debug("ConfigureOperation", "parseTabJsonObject = " + e.toString());
		}
		return tabs;
	}

	/**
	 * Saves each synced record into the coupon info table in turn; a null or empty list writes
	 * nothing.
	 */
	private void saveItems(List<ConsumeSummary> records) {
		if (records != null && records.size() > 0) {
			int size = records.size();
			for (int i = 0; i < size; i++) {
				DaoManager.getInstance2(context).getCouponInfoTable().save(records.get(i));
			}
		}
	}

	/**
	 * Reads the B-18 row for the city with the given context and parses its iconUrl; avatarUrl is
	 * then overwritten with B-18, replacing any pageId value. No row gives null.
	 */
	public ProfileInfo getProfile(Context context, int cityCode) {
		ShopCategory category = DaoManager.getInstance2(context).getPointInfoTable().findByCode("B-18", cityCode);
		ProfileInfo profile = null;
		if (category != null) {
			profile = parseProfile(category.getIconUrl());
			if (profile != null) {
				profile.setAvatarUrl("B-18");
			}
		}
		return profile;
	}

	public AddressInfo2 getConfigInfo(Context context) {
		AddressInfo2 info = DaoManager2.getInstance(context).getTempCouponTable().queryAddress();
		return info;
	}

	/**
	 * Builds the request with the caller's handler. The inherited handler field is left as it is,
	 * so later requests such as checkConfigUpdate still reply to this instance.
	 */
	public void loadConfig(Handler handler) {
		PromotionContentRequest request = new PromotionContentRequest(context, handler);
		HttpTaskManager.getInstance().execute(request);
	}

	/**
	 * Code 229 saves the records before forwarding the same object to the UI handler under the
	 * same code; 230 is forwarded as is.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
			case 229:// 保存配置信息
				List<ConsumeSummary> records = (List<ConsumeSummary>) msg.obj;
				saveItems(records);
				if (uiHandler != null) {
					Message message = new Message();
					message.what = 229;
					message.obj = msg.obj;
					uiHandler.sendMessage(message);
				}
				break;
			case 230:// 同步配置失败
				if (uiHandler != null) {
					Message message = new Message();
					message.what = 230;
					message.obj = msg.obj;
					uiHandler.sendMessage(message);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Same lookup as getProfile with code M-01; no row gives null.
	 */
	public List<TabInfo> getTabs(Context context, int cityCode) {
		ShopCategory category = DaoManager.getInstance2(context).getPointInfoTable().findByCode("M-01", cityCode);
		List<TabInfo> tabs = null;
		if (category != null) {
			tabs = parseTabs(category.getIconUrl());
		}
		return tabs;
	}

	/**
	 * Stores the UI handler before the request so the reply can be forwarded. The request gets an
	 * empty string and the time kept under config_update_time, or 1970-01-01 00:00:00 when none is
	 * stored.
	 */
	public void checkConfigUpdate(Handler uiHandler) {
		this.uiHandler = uiHandler;
		ConfigureContentRequest request = new ConfigureContentRequest(context, handler, "",
				PrefsUtil.getInstance(context).getString("config_update_time", "1970-01-01 00:00:00"));
		HttpTaskManager.getInstance().execute(request);
	}

	/**
	 * 同步配置信息，结果(229/230)交给uiHandler
	 */
	public void load(Handler uiHandler) {
		checkConfigUpdate(uiHandler);
	}

	/**
	 * 邀请活动内容，结果(209/210)交给handler
	 */
	public void requestInviteActivity(Handler handler) {
		loadConfig(handler);
	}

	public ProfileInfo getPageInfo(Context context, int cityCode) {
		return getProfile(context, cityCode);
	}

	public List<TabInfo> getTabInfos(Context context, int cityCode) {
		return getTabs(context, cityCode);
	}
}
