package com.valnefen.b.presenter;

import android.content.Context;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.CouponMapper;
import com.valnefen.net.request.UploadLocInfoRequest;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationPresenter extends CouponMapper {

	private Context context7;
	/**
	 * Static, so the pause state is shared by every instance; 143 sets it and 144 clears it.
	 */
	public static boolean locationUploadPaused = false;

	public LocationPresenter(Context context) {
		super(context);
		context7 = context;
	}

	/**
	 * Same account and device fields as the usage upload body, without records; on a JSON error
	 * the partly filled object is still sent.
	 */
	private JSONObject buildLocationJson() {
		JSONObject jsonObj = new JSONObject();
		try {
			String aId = AuthConfig.getAccountId(context7);
			jsonObj.put("accountId", StringUtils.isEmpty(aId) ? AuthConfig.getAnonAccount(context7) : aId);
			JSONObject deviceObj = new JSONObject();

			Map<String, String> map = PriceFormatter.getDeviceInfo(context7);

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
		} catch (JSONException e) {
			LogUtil.error("UpLocInfoOperation", "buildJson is JSONExceptio : " + e.toString());
		}
		return jsonObj;
	}

	public void uploadLocation() {
		// The body is built per call, so the account id and device info reflect the moment of
		// upload.
		UploadLocInfoRequest request = new UploadLocInfoRequest(context7, handler, "http://bss.service.example/BSS/user/userPoi/v2_1_1/add.do", buildLocationJson());
		HttpTaskManager.getInstance().submit(request);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 143:
			locationUploadPaused = true;
			break;
		case 144:
			locationUploadPaused = false;
			break;
		}
	}

}
