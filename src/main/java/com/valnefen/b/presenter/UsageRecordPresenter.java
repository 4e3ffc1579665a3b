package com.valnefen.b.presenter;

import android.content.Context;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.CouponMapper;
import com.valnefen.net.request.UpAppUseRequest;
import com.valnefen.net.request.UpChannelRequest;
import com.valnefen.net.request.UpdateDeviceRequest;
import com.valnefen.net.request.UpdateDeviceTokenRequest;
import com.valnefen.data.DaoManager;
import com.valnefen.model.PaymentRecord;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsageRecordPresenter extends CouponMapper {

	private Context context6;
	private List<String> recordIds;

	public UsageRecordPresenter(Context context) {
		super(context);
		context6 = context;
	}

	/**
	 * Builds the upload body and resets recordIds to the ids included, which clearUploadedRecords
	 * later passes to the coupon table one by one.
	 */
	private JSONObject buildUsageJson(List<PaymentRecord> recordList) {
		JSONObject jsonObj = new JSONObject();
		recordIds = new ArrayList<String>();
		try {
			String aId = AuthConfig.getAccountId(context6);
			// Falls back to getAnonAccount when no account id is stored.
			jsonObj.put("accountId", StringUtils.isEmpty(aId) ? AuthConfig.getAnonAccount(context6) : aId);
			JSONObject deviceObj = new JSONObject();

			Map<String, String> map = PriceFormatter.getDeviceInfo(context6);

			deviceObj.put("deviceId", map.get("IMEI"));
			deviceObj.put("imei", map.get("IMEI"));
			deviceObj.put("model", map.get("MODEL"));
			deviceObj.put("systemType", "Android");
			deviceObj.put("systemVersion", map.get("OS"));
			deviceObj.put("macAddress", map.get("mac"));
			deviceObj.put("ipAddress", map.get("ip"));
			deviceObj.put("resolution", map.get("resolution"));
			deviceObj.put("network", map.get("network"));
			deviceObj.put("carrier", map.get("carrier"));
			deviceObj.put("longitude", AppUrlConfig.shopCartUrl + "");
			deviceObj.put("latitude", AppUrlConfig.onlineGoodsUrl + "");
			jsonObj.put("device", deviceObj);
			jsonObj.put("remark", "");

			JSONArray jsonArray = new JSONArray();

			for (int i = 0; i < recordList.size(); i++) {
				PaymentRecord p = recordList.get(i);
				// Only records with both an open time (code) and close time (detail) are sent;
				// open-only records from saveOpenRecord stay local and are left out of recordIds.
				if (!StringUtils.isEmpty(p.getDetail()) && !StringUtils.isEmpty(p.getCode())) {
					JSONObject pObj = new JSONObject();
					// Field mapping follows the save methods: title is the record id, remark the
					// account, count the open mode, total the close mode, extra the seconds in
					// use.
					pObj.put("recordId", p.getTitle());
					pObj.put("openTime", p.getCode());
					pObj.put("closeTime", p.getDetail());
					pObj.put("usingTime", p.getExtra());
					pObj.put("openMode", p.getCount());
					pObj.put("accountId", p.getRemark());
					pObj.put("closeMode", p.getTotal());
					pObj.put("parameters", "");
					jsonArray.put(pObj);
					recordIds.add(p.getTitle());
				}
			}
			// useRecord is added only when a record qualifies; uploadUsageRecords relies on its
			// absence to skip the request.
			if (jsonArray != null && jsonArray.length() > 0) {
				jsonObj.put("useRecord", jsonArray);
			}
		} catch (JSONException e) {
			LogUtil.error("UpLoadInfoOperation", "buildJson is JSONExceptio : " + e.toString());
		}
		return jsonObj;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 147:
			PrefsUtil.getInstance(context6).putBoolean("isFristInstall", true);
			break;
		case 146:
			PrefsUtil.getInstance(context6).putBoolean("isFristInstall", false);
			break;
		case 176:
			PrefsUtil.getInstance(context6).putBoolean("upChannel", false);
			// Stores the version code with the channel flag (StartActivity.upChannel reads it as an
			// int), tying the channel upload to this version.
			PrefsUtil.getInstance(context6).putInt("upChannelVersion", PriceFormatter.getVersionCode(context6));
			break;
		case 148:
			// Uses recordIds from the latest buildUsageJson; a newer build in between replaces
			// that list.
			clearUploadedRecords();
			break;
		}
	}

	private void clearUploadedRecords() {
		// Before any build, recordIds is null and nothing is passed on.
		if (recordIds != null && recordIds.size() > 0) {
			for (int i = 0; i < recordIds.size(); i++) {
				DaoManager.getInstance2(context6).getCouponTable().deleteByRecordId(recordIds.get(i));
			}
		}
	}

	/**
	 * 首次安装上传应用信息
	 */
	public void uploadInstallInfo() {
		UpdateDeviceRequest request = new UpdateDeviceRequest(context6, handler, "http://bss.service.example/BSS/app/saveInstallInfo.do");
		HttpTaskManager.getInstance().submit(request);
	}

	/**
	 * 上传渠道信息
	 */
	public void uploadChannel(String channel) {
		UpdateDeviceTokenRequest request = new UpdateDeviceTokenRequest(context6, handler, channel);
		HttpTaskManager.getInstance().submit(request);
	}

	/**
	 * 保存开门记录 countTime 开门时间
	 */

	public void saveOpenRecord(String jsonResultStr, String countTime, int openMode) {
		PaymentRecord record = new PaymentRecord();
		// The result string doubles as the record id sent as recordId.
		record.setTitle(jsonResultStr);
		// The account id is captured at save time, not at upload time.
		record.setRemark(AuthConfig.getAccountId(context6));
		record.setCode(countTime);
		record.setCount(openMode);
		DaoManager.getInstance2(context6).getCouponTable().saveRecord(record);
	}

	/**
	 * 保存关门记录 countTime 开门时间 closeTime 关门时间 closeMode 关门方式
	 */

	public void saveCloseRecord(String jsonResultStr, String countTime, String closeTime, int closeMode) {
		PaymentRecord record = new PaymentRecord();
		record.setTitle(jsonResultStr);
		record.setRemark(AuthConfig.getAccountId(context6));
		record.setCode(countTime);
		record.setDetail(closeTime);
		record.setTotal(closeMode);
		// usingTime is in seconds, e.g. times 90 seconds apart give "90"; it stays unset when
		// either time is empty.
		if (!StringUtils.isEmpty(countTime) && !StringUtils.isEmpty(closeTime)) {
			long usingTime = DateUtils.dateDiffSeconds(countTime, closeTime);
			record.setExtra(usingTime + "");
		}
		DaoManager.getInstance2(context6).getCouponTable().saveRecord(record);
	}

	public void uploadRecord(String planId, String resolution, String installType) {
		UpChannelRequest request = new UpChannelRequest(context6, handler, installType, planId, resolution);
		HttpTaskManager.getInstance().submit(request);
	}

	/**
	 * 上传使用记录信息
	 */
	public void uploadUsageRecords() {
		List<PaymentRecord> recordList = DaoManager.getInstance2(context6).getCouponTable().queryAll();
		if (recordList != null && recordList.size() > 0) {
			JSONObject usageJson = buildUsageJson(recordList);
			// Nothing is sent when no stored record has both times.
			if (usageJson != null && usageJson.has("useRecord")) {
				UpAppUseRequest upHistoryRequest = new UpAppUseRequest(context6, handler, "http://bss.service.example/BSS/using/report.do", usageJson);
				HttpTaskManager.getInstance().submit(upHistoryRequest);
			}
		}
	}

	/**
	 * 启动统计：上传使用记录
	 */
	public void countStart() {
		uploadUsageRecords();
	}

	/**
	 * 安装统计：上传安装信息
	 */
	public void countInstall() {
		uploadInstallInfo();
	}

	/**
	 * 上报渠道 type: New/Update
	 */
	public void upChannel(String type, String channel, String resolution) {
		uploadRecord(channel, resolution, type);
	}
}
