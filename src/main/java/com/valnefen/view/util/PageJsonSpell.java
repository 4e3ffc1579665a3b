/*
 * Converts between the app's model objects and JSON text in both directions. The create and get
 * methods flatten AddressInfo, UserInfo and TradeRecord lists into JSON strings, wrapping a single
 * record in a resultCode/message/callbackId envelope when a callback id is involved. The parse
 * methods read JSON strings into AdInfo, AddressInfo, CouponBaseInfo, GoodsInfo and store lists,
 * setting only the keys that are present. Store lists parsed from text are sorted nearest first
 * with StoreComparator before being written back out. Apart from the log tag, no state is kept
 * between calls.
 */
package com.valnefen.view.util;

import android.content.Context;

import com.valnefen.PassCardApplication;
import com.valnefen.auth.AuthConfig;
import com.valnefen.model.AddressInfo;
import com.valnefen.model.AdInfo;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.model.TradeRecord;
import com.valnefen.model.UserInfo;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.vo.LabelInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageJsonSpell {
	private static final String TAG = "PageJsonSpell";
	
	/**
	 * Builds the success envelope around an addressInfo object under responseBody, taking the
	 * current account uuid from the application context. A null info still yields the envelope
	 * with an empty addressInfo object. On a JSONException the catch overwrites resultCode with
	 * the number 1 and message with the exception text, so readers must handle both the string "0"
	 * and the numeric 1. The puts inside the catch can still throw out of the method.
	 */
	public static String createAddressJson(AddressInfo info, String callbackId) throws JSONException {
		JSONObject root = new JSONObject();
		try {
			root.put("resultCode", "0");
			root.put("message", "success");	
			root.put("callbackId", callbackId);
			
			JSONObject responseBody = new JSONObject();
			JSONObject addressJson = new JSONObject();
			if(info != null) {
				// JSONObject.put with a null value removes the key, so any getter that returns
				// null leaves that field out of the output instead of writing JSON null.
				addressJson.put("uuid", AuthConfig.getCurrentUuid(PassCardApplication.getContext()));
				addressJson.put("addressId", info.getAddressId());
				addressJson.put("addressLabel", info.getAddressLabel());
				addressJson.put("accountId", info.getAccountId());
				addressJson.put("province", info.getProvince());
				addressJson.put("city", info.getCity());
				addressJson.put("area", info.getArea());
				addressJson.put("mobilephone", info.getMobilephone());
				addressJson.put("streetAddress", info.getStreetAddress());
				addressJson.put("createTime", info.getModifyTime());
				addressJson.put("isDefault", info.getIsDefault());
				addressJson.put("modifyTime", info.getModifyTime());
				addressJson.put("recipient", info.getRecipient());
				addressJson.put("postcode", info.getPostcode());
			}
			responseBody.put("addressInfo", addressJson);
			root.put("responseBody", responseBody);
		} catch (JSONException e) {
			root.put("resultCode", 1);
			root.put("message", e.toString());	
			root.put("callbackId", callbackId);
		}
		return root.toString();
	}
	
	
	/**
	 * Envelope-only reply with no responseBody; code is written as a string exactly as passed,
	 * unlike the numeric 1 on the failure path of createAddressJson.
	 */
	public static String createFailedJson(String code, String msg, String callbackId) throws JSONException {
		JSONObject root = new JSONObject();
		root.put("resultCode", code);
		root.put("message", msg);	
		root.put("callbackId", callbackId);
		return root.toString();
	}
	
	/**
	 * Serialises a store list to a JSON array and stamps the same addressId parameter on every
	 * record in place of each record's own address. List order is kept, and a null or empty list
	 * gives "[]".
	 */
	public static String createStoresJson(List<TradeRecord> storeList, String addressId) throws JSONException {
		JSONArray root = new JSONArray();
		if(storeList != null && storeList.size() > 0) {
			for (int i = 0; i < storeList.size(); i++) {
				TradeRecord info = storeList.get(i);
				JSONObject record = new JSONObject();
				record.put("addressId", addressId);
				record.put("orgId", info.getOrgId());
				record.put("storeId", info.getStoreId());
				record.put("storeName", info.getStoreName());
				record.put("distance", info.getDistance());
				record.put("longitude", info.getLongitude());
				record.put("latitude", info.getLatitude());
				record.put("logoImg", info.getLogoImg());
				record.put("orgName", info.getOrgName());
				root.put(record);
			}
		}
		return root.toString();
	}
	
	
	/**
	 * Re-serialises store JSON text: parseStoreObject reads it and sorts it by distance, then each
	 * record keeps its own addressId. Text that cannot be read as an array gives null from the
	 * parser and so "[]" here. Example: three stores at distances 5, 1 and 3 come out in the order
	 * 1, 3, 5.
	 */
	public static String createStroesJson(String resultObj) throws JSONException {
		List<TradeRecord> storeList = parseStoreObject(resultObj);
		JSONArray root = new JSONArray();
		if(storeList != null && storeList.size() > 0) {
			for (int i = 0; i < storeList.size(); i++) {
				TradeRecord info = storeList.get(i);
				JSONObject record = new JSONObject();
				record.put("addressId", info.getAddressId());
				record.put("orgId", info.getOrgId());
				record.put("storeId", info.getStoreId());
				record.put("storeName", info.getStoreName());
				record.put("distance", info.getDistance());
				record.put("longitude", info.getLongitude());
				record.put("latitude", info.getLatitude());
				record.put("logoImg", info.getLogoImg());
				record.put("orgName", info.getOrgName());
				root.put(record);
			}
		}
		return root.toString();
	}
	
	/**
	 * Same envelope as createAddressJson but carrying userInfo, and with no catch, so any
	 * JSONException reaches the caller. uuid is written even when info is null, using the passed
	 * context rather than the application context.
	 */
	public static String createUserInfoJson(Context con, UserInfo info, String callbackId) throws JSONException {
		JSONObject root = new JSONObject();
		root.put("resultCode", "0");
		root.put("message", "success");	
		root.put("callbackId", callbackId);
		
		JSONObject responseBody = new JSONObject();
		JSONObject userInfoJson = new JSONObject();
		userInfoJson.put("uuid", AuthConfig.getCurrentUuid(con));
		if(info != null) {
			userInfoJson.put("accountId", info.getAccountId()); 
			userInfoJson.put("account", info.getAccount());
			userInfoJson.put("lastName", info.getLastName());
			userInfoJson.put("birthday", info.getBirthday());
			userInfoJson.put("iconUrl", info.getIconUrl());
			userInfoJson.put("userNo", info.getUserNo());
			userInfoJson.put("registerTel", info.getRegisterTel());
			userInfoJson.put("promotionCode", info.getPromotionCode());
			userInfoJson.put("gender", info.getGender());
			userInfoJson.put("province", info.getProvince());
			userInfoJson.put("city", info.getCity());
			userInfoJson.put("area", info.getArea());
			userInfoJson.put("streetAddress", info.getStreetAddress());
			userInfoJson.put("isNewAccount", info.getIsNewAccount());
		}
		responseBody.put("userInfo", userInfoJson);
		root.put("responseBody", responseBody);
		return root.toString();
	}
	
	
	/**
	 * Flattens an address into a bare object with no envelope, adding longitude and latitude that
	 * createAddressJson leaves out. A null info gives "{}".
	 */
	public static String getAddressJson(AddressInfo info) throws JSONException {
		JSONObject root = new JSONObject();
		if(info != null) {
			root.put("uuid", AuthConfig.getCurrentUuid(PassCardApplication.getContext()));
			root.put("addressId", info.getAddressId());
			root.put("addressLabel", info.getAddressLabel());
			root.put("accountId", info.getAccountId());
			root.put("province", info.getProvince());
			root.put("city", info.getCity());
			root.put("area", info.getArea());
			root.put("mobilephone", info.getMobilephone());
			root.put("streetAddress", info.getStreetAddress());
			root.put("createTime", info.getModifyTime());
			root.put("isDefault", info.getIsDefault());
			root.put("modifyTime", info.getModifyTime());
			root.put("recipient", info.getRecipient());
			root.put("postcode", info.getPostcode());
			root.put("longitude", info.getLongitude());
			root.put("latitude", info.getLatitude());
			// stores is held on AddressInfo as JSON text; parsing it back into an array makes it
			// nest as real JSON rather than as a quoted string. Empty text skips the key, and text
			// that is not a JSON array throws JSONException out of this method.
			if(!StringUtils.isEmpty(info.getStores())) {
				JSONArray storeArray = new JSONArray(info.getStores());
				root.put("stores", storeArray);
			}
		}
		return root.toString();
	}
	
	/**
	 * Same fields as the single-argument form, but stores arrives as an array and is attached as
	 * is when non-null, with no string round trip.
	 */
	public static String getAddressJson(AddressInfo info, JSONArray stores) throws JSONException {
		JSONObject root = new JSONObject();
		if(info != null) {
			root.put("uuid", AuthConfig.getCurrentUuid(PassCardApplication.getContext()));
			root.put("addressId", info.getAddressId());
			root.put("addressLabel", info.getAddressLabel());
			root.put("accountId", info.getAccountId());
			root.put("province", info.getProvince());
			root.put("city", info.getCity());
			root.put("area", info.getArea());
			root.put("mobilephone", info.getMobilephone());
			root.put("streetAddress", info.getStreetAddress());
			root.put("createTime", info.getModifyTime());
			root.put("isDefault", info.getIsDefault());
			root.put("modifyTime", info.getModifyTime());
			root.put("recipient", info.getRecipient());
			root.put("postcode", info.getPostcode());
			root.put("longitude", info.getLongitude());
			root.put("latitude", info.getLatitude());
			if(stores != null) {
				root.put("stores",stores);
			}
		}
		return root.toString();
	}
	
	/**
	 * Returns null only when the text itself cannot be parsed as a JSON object, because the has
	 * and opt calls after it do not throw. Otherwise the result is a fresh AdInfo with only the
	 * present keys set and every other field at AdInfo's defaults.
	 */
	public static AdInfo parseADInfoJson(String jsonString) {
		AdInfo info = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			info = new AdInfo();
			if(jsonObj.has("adType")) {
				// optInt yields 0 for a value that cannot be read as a number, so "adType":"x"
				// sets 0 rather than failing.
				info.setAdType(jsonObj.optInt("adType"));
			}
			if(jsonObj.has("contentType")) {
				info.setContentType(jsonObj.optInt("contentType"));
			}
			if(jsonObj.has("activityType")) {
				info.setActivityType(jsonObj.optInt("activityType"));
			}
			if(jsonObj.has("activityId")) {
				info.setActivityId(jsonObj.optString("activityId"));
			}
			if(jsonObj.has("storeId")) {
				info.setStoreId(jsonObj.optString("storeId"));
			}
			if(jsonObj.has("goodsId")) {
				info.setGoodsId(jsonObj.optString("goodsId"));
			}
			if(jsonObj.has("couponId")) {
				info.setCouponId(jsonObj.optString("couponId"));
			}
			if(jsonObj.has("orgId")) {
				info.setOrgId(jsonObj.optString("orgId"));
			}
			if(jsonObj.has("adId")) {
				info.setAdId(jsonObj.optString("adId"));
			}
			// The JSON key userCardId feeds setCardId; the two names differ, and both must change
			// together if either is renamed.
			if(jsonObj.has("userCardId")) {
				info.setCardId(jsonObj.optString("userCardId"));
			}
			if(jsonObj.has("url")) {
				info.setUrl(jsonObj.optString("url"));
			}
		} catch (JSONException e) {
			LogUtil.error(TAG, "parseADInfoJson JSONException:" + e.toString());
		}
		return info;
	}
	
	/**
	 * A parse error is caught and logged here, and the method then returns null.
	 */
	public static AddressInfo parseAddressInfo(String jsonString) throws JSONException {
		AddressInfo info = null;
		try {
			JSONObject addressJson = new JSONObject(jsonString);
			info = new AddressInfo();
			if(addressJson.has("addressId")) {
				info.setAddressId(addressJson.optString("addressId"));
			}
			if(addressJson.has("addressLabel")) {
				info.setAddressLabel(addressJson.optString("addressLabel"));
			}
			if(addressJson.has("streetAddress")) {
				info.setStreetAddress(addressJson.optString("streetAddress"));
			}
			if(addressJson.has("accountId")) {
				info.setAccountId(addressJson.optString("accountId"));
			}
			if(addressJson.has("province")) {
				info.setProvince(addressJson.optString("province"));
			}
			if(addressJson.has("city")) {
				info.setCity(addressJson.optString("city"));
			}
			if(addressJson.has("area")) {
				info.setArea(addressJson.optString("area"));
			}
			if(addressJson.has("mobilephone")) {
				info.setMobilephone(addressJson.optString("mobilephone"));
			}
			if(addressJson.has("modifyTime")) {
				info.setModifyTime(addressJson.optString("modifyTime"));
			}
			if(addressJson.has("recipient")) {
				info.setRecipient(addressJson.optString("recipient"));
			}
			if(addressJson.has("postcode")) {
				info.setPostcode(addressJson.optString("postcode"));
			}
			if(addressJson.has("longitude")) {
				info.setLongitude(addressJson.optString("longitude"));
			}
			if(addressJson.has("latitude")) {
				info.setLatitude(addressJson.optString("latitude"));
			}
			if(addressJson.has("stores")) {
				// stores is read with optString even when it holds a JSON array, which stores the
				// array's serialised text; getAddressJson(AddressInfo) parses that text back.
				info.setStores(addressJson.optString("stores"));
			}
		} catch (JSONException e) {
			LogUtil.error(TAG, "parseAddressInfo JSONException:" + e.toString());
		}
		return info;
	}
	
	
	/**
	 * Parses a coupon with the same present-key pattern: integer fields such as isGet, isUsed and
	 * maxUseNum go through optInt, and the rest go through optString. Null comes back only for
	 * input that is not a JSON object.
	 */
	public static CouponBaseInfo parseCouponJson(String jsonString) {
		CouponBaseInfo info = null;
		try {
			JSONObject couponJson = new JSONObject(jsonString);
			info = new CouponBaseInfo();
			if(couponJson.has("activityId")) {
				info.setActivityId(couponJson.optString("activityId"));
			}
			if(couponJson.has("orgId")) {
				info.setOrgId(couponJson.optString("orgId"));
			}
			if(couponJson.has("couponId")) {
				info.setCouponId(couponJson.optString("couponId"));
			}
			if(couponJson.has("userCardId")) {
				info.setCardId(couponJson.optString("userCardId"));
			}
			if(couponJson.has("couponName")) {
				info.setCouponName(couponJson.optString("couponName"));
			}
			if(couponJson.has("nominalValue")) {
				info.setNominalValue(couponJson.optString("nominalValue"));
			}
			if(couponJson.has("couponImg")) {
				info.setCouponImg(couponJson.optString("couponImg"));
			}
			if(couponJson.has("beginUseTime")) {
				info.setBeginUseTime(couponJson.optString("beginUseTime"));
			}
			if(couponJson.has("endUseTime")) {
				info.setEndUseTime(couponJson.optString("endUseTime"));
			}
			if(couponJson.has("dayBeginTime")) {
				info.setDayBeginTime(couponJson.optString("dayBeginTime"));
			}
			if(couponJson.has("dayEndTime")) {
				info.setDayEndTime(couponJson.optString("dayEndTime"));
			}
			if(couponJson.has("maxUseNum")) {
				info.setMaxUseNum(couponJson.optInt("maxUseNum"));
			}
			if(couponJson.has("usedArea")) {
				info.setUsedArea(couponJson.optString("usedArea"));
			}
			if(couponJson.has("couponDesc")) {
				info.setCouponDesc(couponJson.optString("couponDesc"));
			}
			if(couponJson.has("isGet")) {
				info.setIsGet(couponJson.optInt("isGet"));
			}
			if(couponJson.has("couponCode")) {
				info.setCouponCode(couponJson.optString("couponCode"));
			}
			if(couponJson.has("memberCoupon")) {
				info.setMemberCoupon(couponJson.optInt("memberCoupon"));
			}
			if(couponJson.has("isUsed")) {
				info.setIsUsed(couponJson.optInt("isUsed"));
			}
			if(couponJson.has("unUsable")) {
				info.setUnUsable(couponJson.optInt("unUsable"));
			}
			if(couponJson.has("labelSale")) {
				info.setLabelSale(couponJson.optString("labelSale"));
			}
			if(couponJson.has("labelSaleLvl")) {
				info.setLabelSaleLvl(couponJson.optInt("labelSaleLvl"));
			}
			if(couponJson.has("distance")) {
				info.setDistance(couponJson.optString("distance"));
			}
			if(couponJson.has("couponType")) {
				info.setCouponType(couponJson.optInt("couponType"));
			}
			if(couponJson.has("useType")) {
				info.setUseType(couponJson.optInt("useType"));
			}
			if(couponJson.has("useableGoods")) {
				info.setUseableGoods(couponJson.optString("useableGoods"));
			}
			if(couponJson.has("couponMinImg")) {
				info.setCouponMinImg(couponJson.optString("couponMinImg"));
			}
			if(couponJson.has("activityBeginTime")) {
				info.setActivityBeginTime(couponJson.optString("activityBeginTime"));
			}
			if(couponJson.has("activityEndTime")) {
				info.setActivityEndTime(couponJson.optString("activityEndTime"));
			}
			if(couponJson.has("isGetNum")) {
				info.setIsGetNum(couponJson.optInt("isGetNum"));
			}
			
		} catch (JSONException e) {
			LogUtil.error(TAG, "parseCouponJson JSONException:" + e.toString());
		}
		return info;
	}
	
	/**
	 * Parses a goods record with the present-key pattern, then derives a LabelInfo and stamps an
	 * update time before returning.
	 */
	public static GoodsInfo parseGoodsJson(String jsonString) {
		GoodsInfo info = null;
		try {
			JSONObject goodsJson = new JSONObject(jsonString);
			info = new GoodsInfo();
			if(goodsJson.has("orgId")) {
				info.setOrgId(goodsJson.optString("orgId"));
			}
			if(goodsJson.has("storeId")) {
				info.setStoreId(goodsJson.optString("storeId"));
			}
			if(goodsJson.has("activityId")) {
				info.setActivityId(goodsJson.optString("activityId"));
			}
			if(goodsJson.has("goodsId")) {
				info.setGoodsId(goodsJson.optString("goodsId"));
			}
			if(goodsJson.has("userCardId")) {
				info.setCardId(goodsJson.optString("userCardId"));
			}
			if(goodsJson.has("beginTime")) {
				info.setBeginTime(goodsJson.optString("beginTime"));
			}
			if(goodsJson.has("endTime")) {
				info.setEndTime(goodsJson.optString("endTime"));
			}
			if(goodsJson.has("brand")) {
				info.setBrand(goodsJson.optString("brand"));
			}
			if(goodsJson.has("briefDesc")) {
				info.setBriefDesc(goodsJson.optString("briefDesc"));
			}
			if(goodsJson.has("isFavor")) {
				info.setIsFavor(goodsJson.optInt("isFavor"));
			}
			if(goodsJson.has("marketPrice")) {
				info.setMarketPrice(goodsJson.optString("marketPrice"));
			}
			if(goodsJson.has("packingSpec")) {
				info.setPackingSpec(goodsJson.optString("packingSpec"));
			}
			if(goodsJson.has("productImg")) {
				info.setProductImg(goodsJson.optString("productImg"));
			}
			if(goodsJson.has("productName")) {
				info.setProductName(goodsJson.optString("productName"));
			}
			if(goodsJson.has("retailPrice")) {
				info.setRetailPrice(goodsJson.optString("retailPrice"));
			}
			if(goodsJson.has("salePrice")) {
				info.setSalePrice(goodsJson.optString("salePrice"));
			}
			if(goodsJson.has("discountAmount")) {
				info.setDiscountAmount(goodsJson.optString("discountAmount"));
			}
			if(goodsJson.has("distance")) {
				info.setDistance(goodsJson.optString("distance"));
			}
			if(goodsJson.has("labelSale")) {
				info.setLabelSale(goodsJson.optString("labelSale"));
			}
			if(goodsJson.has("labelSaleLvl")) {
				info.setLabelSaleLvl(goodsJson.optInt("labelSaleLvl"));
			}
			if(goodsJson.has("couponId")) {
				info.setCouponId(goodsJson.optString("couponId"));
			}
			if(goodsJson.has("memberCoupon")) {
				info.setMemberCoupon(goodsJson.optInt("memberCoupon"));
			}
			if(goodsJson.has("couponType")) {
				info.setCouponType(goodsJson.optInt("couponType"));
			}
			if(goodsJson.has("stockNum")) {
				info.setStockNum(goodsJson.optInt("stockNum"));
			}
			if(goodsJson.has("saleNum")) {
				info.setSaleNum(goodsJson.optInt("saleNum"));
			}
			
			// The label is built after every key has been read, from whatever the setters left in
			// info. A record with no labelSale therefore gets a label holding GoodsInfo's default
			// name and level.
			LabelInfo label = new LabelInfo();
			label.setLevel(info.getLabelSaleLvl());
			label.setName(info.getLabelSale());
			info.setLabelInfo(label);
			// updateTime records when this parse ran, not a value from the JSON, so two parses of
			// the same text get different times.
			info.setUpdateTime(System.currentTimeMillis());
			
		} catch (JSONException e) {
			LogUtil.error(TAG, "parseGoodsJson JSONException:" + e.toString());
		}
		return info;
	}
	
	/**
	 * Parses a JSON array of stores into TradeRecords sorted by distance ascending. An empty
	 * array, or text that is not an array, returns null. If an element is not an object,
	 * getJSONObject throws and the error is only logged at debug level. The records added before
	 * it are still returned and sorted.
	 */
	private static List<TradeRecord> parseStoreObject(String resultObj) {
		List<TradeRecord> storeList = null;
		try {
			JSONArray jsonArray = new JSONArray(resultObj);
			if (jsonArray != null && jsonArray.length() > 0) {
				storeList = new ArrayList<TradeRecord>();
				for (int i = 0; i < jsonArray.length(); i++) {
					TradeRecord info = new TradeRecord();
					JSONObject storeInfo = jsonArray.getJSONObject(i);
					if(storeInfo.has("addressId")) {
						info.setAddressId(storeInfo.optString("addressId"));
					}
					
					if(storeInfo.has("orgId")) {
						info.setOrgId(storeInfo.optString("orgId"));
					}
					
					if(storeInfo.has("storeId")) {
						info.setStoreId(storeInfo.optString("storeId"));
					}
					
					if(storeInfo.has("storeName")) {
						info.setStoreName(storeInfo.optString("storeName"));
					}
					
					if(storeInfo.has("distance")) {
						// distance is the only field read as a number; optDouble returns NaN when
						// the value cannot be read as one.
						info.setDistance(storeInfo.optDouble("distance"));
					}
					
					if(storeInfo.has("longitude")) {
						info.setLongitude(storeInfo.optString("longitude"));
					}
					
					if(storeInfo.has("latitude")) {
						info.setLatitude(storeInfo.optString("latitude"));
					}
					
					if(storeInfo.has("logoImg")) {
						info.setLogoImg(storeInfo.optString("logoImg"));
					}
					
					if(storeInfo.has("orgName")) {
						info.setOrgName(storeInfo.optString("orgName"));
					}
					
					storeList.add(info);
				}
			}
		} catch (JSONException e) {
			LogUtil.debug(TAG, "parseStoreObject = " + e.toString());
		}
		
		// Sorting is skipped for zero or one record. Collections.sort is stable, so stores at
		// equal distance keep their input order.
		if(storeList != null && storeList.size() > 1) {
			Collections.sort(storeList, new StoreComparator());
		}
		
		return storeList;
	}
}
