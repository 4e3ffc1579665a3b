/*
 * Base for HTTP requests: it picks a timeout from the network type when built and turns a
 * JSONObject into a form-style body, "jsonStr=" followed by the JSON text with device details
 * merged in. requestBody starts as an empty JSONObject. addHttpHeaderField adds no headers here
 * and is the hook to override for them. convertStreamToString reads a response stream as UTF-8
 * text.
 */
package com.valnefen.base;

import android.content.Context;

import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;

import java.io.InputStream;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest implements HeaderInjector {

    protected static final String TAG = "BaseRequest";

    private Context context;

    private static final String BODYHEAD = "jsonStr=";
    protected Timer timer = new Timer();
    protected int TIMEOUT = 10000;
    protected int timeout;
    /**
     * 请求体
     */
    protected JSONObject requestBody;

    public BaseRequest(Context context) {
        this.context = context;
        String currentNetWorkType = NetUtil.getNetworkType(context);
        // Field initializers have already run, so TIMEOUT is 10000 here; a subclass that reassigns
        // TIMEOUT does so only after this constructor returns, so that does not change timeout.
        if (currentNetWorkType.equals("2G") || currentNetWorkType.equals("NONE")) {
            this.timeout = 10000;
        } else {
            this.timeout = TIMEOUT;
        }
        requestBody = new JSONObject();
    }


    @Override
    public void addHttpHeaderField(HttpTaskInterface taskInterface) {

    }


    /**
     * @Description: 将输入流按utf-8转为字符串
     */
    protected String convertStreamToString(InputStream is) {
        return PriceFormatter.streamToString(is, "utf-8");
    }

    // 封装请求体
    protected byte[] createRequestBody(JSONObject jsonObj) {
        // A null jsonObj gives a null result, not an empty body.
        byte[] bytes = null;
        if (jsonObj != null) {
            try {
                // jsonObj is changed in place: deviceId is added only when it is missing, while
                // deviceInfo is overwritten on every call.
                if (!jsonObj.has("deviceId")) {
                    jsonObj.put("deviceId", PriceFormatter.getDeviceId(context));
                }
                JSONObject deviceInfoJson = new JSONObject();

                // Both AppUrlConfig values must be non-empty for either coordinate to be sent;
                // longitude takes shopCartUrl and latitude takes onlineGoodsUrl.
                if (!StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl) && !StringUtils.isEmpty(AppUrlConfig.shopCartUrl)) {
                    deviceInfoJson.put("longitude", AppUrlConfig.shopCartUrl);
                    deviceInfoJson.put("latitude", AppUrlConfig.onlineGoodsUrl);
                }

                Map<String, String> deviceInfo = PriceFormatter.getDeviceInfo(context);
                // org.json's put removes the key when the value is null, so details missing from
                // the map are left out of deviceInfo.
                deviceInfoJson.put("model", deviceInfo.get("MODEL"));
                deviceInfoJson.put("systemType", "Android");
                deviceInfoJson.put("systemVersion", deviceInfo.get("OS"));
                deviceInfoJson.put("macAddress", deviceInfo.get("mac"));
                deviceInfoJson.put("ipAddress", deviceInfo.get("ip"));
                deviceInfoJson.put("resolution", deviceInfo.get("resolution"));
                deviceInfoJson.put("network", deviceInfo.get("network"));
                deviceInfoJson.put("carrier", deviceInfo.get("carrier"));
                deviceInfoJson.put("deviceId", PriceFormatter.getDeviceId(context));
                deviceInfoJson.put("appVersion", PriceFormatter.getAppVersion(context));
                jsonObj.put("deviceInfo", deviceInfoJson);
            } catch (JSONException ex) {
                // After a JSONException the body is still built from whatever was put before the
                // failure.
                LogUtil.error(getClass().getName(), "createRequestBody add deviceId JSONException:" + ex.toString());
            }
            LogUtil.debug(getClass().getName(), BODYHEAD + jsonObj.toString());

            // getBytes() uses the platform default charset; for example, {"a":1} becomes the bytes
            // of jsonStr={"a":1}.
            bytes = (BODYHEAD + jsonObj.toString()).getBytes();
        }
        return bytes;
    }

}
