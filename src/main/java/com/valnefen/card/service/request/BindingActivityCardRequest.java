/*
 * Sends a caller-built JSON body, extended with the device id and, when both are set, two
 * AppUrlConfig values under longitude and latitude, to the card binding endpoint, and parses the
 * reply into a MemberCardInfo. createHttpTask wires this object into the HTTP task, and the
 * transport callbacks end in Handler messages. Success sends 154 with the card, failures send 155
 * (with a Result for a non-0000 code), timeouts 103 and connection errors 102. Unlike
 * AddCustomCardRequest, the parsed card is not written to the local table, and fields missing from
 * the reply are simply left unset.
 */
package com.valnefen.card.service.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;
import com.valnefen.view.vo.Result;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定活动卡
 */
public class BindingActivityCardRequest extends BaseRequest
        implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {
    private Context context;
    private Handler handler;

    /**
     * 构造方法
     *
     * @param context     Context
     * @param handler     Handler
     * @param requestBody JSONObject
     */
    public BindingActivityCardRequest(Context context, Handler handler, JSONObject requestBody) {
        super(context);
        this.context = context;
        this.handler = handler;
        // The caller's JSONObject becomes the inherited request body, so createHttpTask adds
        // fields to the caller's own object; reusing it for another request carries deviceId and
        // the coordinates along.
        this.requestBody = requestBody;
    }

    @Override
    public HttpTaskInterface createHttpTask() {
        // 创建Json消息体
        try {
            // deviceId is put on each task creation, replacing any value already in the body.
            requestBody.put("deviceId", PriceFormatter.getDeviceId(context));
            // 保存经纬度参数到JSON消息体中
            if (!StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl) && !StringUtils.isEmpty(AppUrlConfig.shopCartUrl)) {
                requestBody.put("longitude", AppUrlConfig.shopCartUrl);
                requestBody.put("latitude", AppUrlConfig.onlineGoodsUrl);
            }
        } catch (JSONException e) {
            LogUtil.error("BindingActivityCardRequest", "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(155);
        }
        HttpTaskInterface httpTask = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, context, this);
        httpTask.setUrl("http://server.example/BSS/card/v2_1/bindingUserCard.do");
        httpTask.setHeaderInjector((HeaderInjector) this);
        httpTask.setRequestBody(createRequestBody(requestBody));
        httpTask.setTimer(timer);
        httpTask.setTimeout(timeout);
        httpTask.setTaskSettings((TaskSettings) this);
        return httpTask;
    }

    /**
     * The task handle is ignored; no reference to the running task is kept.
     */
    @Override
    public void setTaskHandle(Task task) {
    }

    @Override
    public void onReceiveData(byte[] data) {
        // 收到正确的通知
        if ((data == null) || (data.length <= 0)) {
            handler.sendEmptyMessage(155);
            return;
        }
        String str = convertStreamToString(new ByteArrayInputStream(data));
        try {
            parseResult(new JSONObject(str));
        } catch (JSONException e) {
            LogUtil.error("BindingActivityCardRequest", "onReceiveData is JSONException" + e.toString());
            handler.sendEmptyMessage(155);
        }
    }

    @Override
    public void onError(int errorType, String errorValue) {
        // 收到错误的通知
        handler.sendEmptyMessage(155);
    }

    @Override
    public void onTimeOut(int timeout, String timeValue) {
        // 收到超时的通知
        handler.sendEmptyMessage(103);
    }

    @Override
    public void onConnError(int connType, String connValue) {
        // 网络连接的错误
        handler.sendEmptyMessage(102);
    }

    /**
     * 处理JSON串结果
     *
     * @param jsonObject JSONObject对象
     */
    private void parseResult(JSONObject jsonObject) {
        LogUtil.debug("BindingActivityCardRequest", "jsonObject = " + jsonObject.toString());
        // An absent message or resultCode leaves this empty, which fails the 0000 check below.
        String resultCode = "";
        MemberCardInfo card = null;
        Result result = new Result();
        try {
            if (jsonObject.has("message")) {
                JSONObject messageObject = jsonObject.getJSONObject("message");
                if (messageObject.has("resultCode")) {
                    resultCode = messageObject.optString("resultCode");
                    result.setResultCode(messageObject.optString("resultCode"));
                }
                if (messageObject.has("desc")) {
                    result.setDesc(messageObject.optString("desc"));
                }
            }
            LogUtil.debug("BindingActivityCardRequest", " = " + resultCode);
            // Only 0000 succeeds; any other code, or none, sends 155 with the Result holding
            // whatever code and desc were present.
            if (resultCode.equals("0000")) {
                // Without responseBody a 0000 reply still sends 154, but with a null card.
                if (jsonObject.has("responseBody")) {
                    card = parseCard(jsonObject.getJSONObject("responseBody"));
                }
            } else {
                // 发送失败的消息，传结果码和描述
                Message msg = handler.obtainMessage();
                msg.what = 155;
                msg.obj = result;
                handler.sendMessage(msg);
                return;
            }
        } catch (JSONException | NumberFormatException e) {
            LogUtil.error("BindingActivityCardRequest", "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(155);
            return;
        }
        // 发送成功的消息
        Message msg = handler.obtainMessage();
        msg.obj = card;
        msg.what = 154;
        handler.sendMessage(msg);
    }

    /**
     * 解析卡信息
     *
     * @param cardJson JSONObject对象
     * @return 解析后的MemberCardInfo对象
     */
    private MemberCardInfo parseCard(JSONObject cardJson) {
        // Each field is copied only when the reply has its key; absent keys leave MemberCardInfo's
        // own defaults, with no fallbacks from the request.
        MemberCardInfo card = new MemberCardInfo();

        // 会员卡ID
        if (cardJson.has("userCardId")) {
            card.setCardInfoId(cardJson.optString("userCardId"));
        }

        // 卡名称
        if (cardJson.has("cardName")) {
            card.setName(cardJson.optString("cardName"));
            card.setType(cardJson.optString("cardName"));
        }

        // 卡号
        if (cardJson.has("cardCode")) {
            card.setCardNum(cardJson.optString("cardCode"));
        }

        // 卡ID
        if (cardJson.has("cardId")) {
            card.setCardCategoryId(cardJson.optString("cardId"));
        }

        // 状态
        if (cardJson.has("status")) {
            // status and coupon use Integer.parseInt and must be whole-number strings;
            // memberCardType uses optInt, which yields 0 for a non-numeric value instead of
            // failing.
            card.setStatus(Integer.parseInt(cardJson.optString("status")));
        }

        // 条形码图片地址
        if (cardJson.has("barUrl")) {
            card.setBarcodeUrl(cardJson.optString("barUrl"));
        }

        // 单位logo地址
        if (cardJson.has("logoUrl")) {
            card.setOrgUrl(cardJson.optString("logoUrl"));
        }

        // 卡面地址
        if (cardJson.has("cardImg")) {
            card.setFaceUrl(cardJson.optString("cardImg"));
        }

        // [单位]组织Id
        if (cardJson.has("orgId")) {
            card.setOrgId(cardJson.optString("orgId"));
        }

        // 门店名称
        if (cardJson.has("storeName")) {
            card.setOpenStoreName(cardJson.optString("storeName"));
        }

        // 单位名称
        if (cardJson.has("orgName")) {
            card.setOrgName(cardJson.optString("orgName"));
        }

        // [单位]组织简称
        if (cardJson.has("orgShortName")) {
            card.setDisplayOrgName(cardJson.optString("orgShortName"));
        }

        // 创建时间
        if (cardJson.has("createTime")) {
            card.setCreateTime(cardJson.optString("createTime"));
        }

        // 有效期
        if (cardJson.has("expirationTime")) {
            card.setEndTime(cardJson.optString("expirationTime"));
        }

        // 可用积分
        if (cardJson.has("availablePoints")) {
            // availablePoints is kept as a string and stored through setLastOrderId.
            card.setLastOrderId(cardJson.optString("availablePoints"));
        }

        // 可用优惠券张数
        if (cardJson.has("coupon")) {
            card.setCouponNum(Integer.parseInt(cardJson.optString("coupon")));
        }

        // 会员卡类型
        if (cardJson.has("memberCardType")) {
            // memberCardType is stored through setPointsBalance.
            card.setPointsBalance(cardJson.optInt("memberCardType"));
        }

        // 备注
        if (cardJson.has("remark")) {
            card.setLastMeetingPlace(cardJson.optString("remark"));
        }

        // 卡需要进行服务器同步的标志
        card.setIsNeedrefresh(1);

        // 卡的消息标识
        card.setMsgNum(0);

        // 是否是新添加卡的标识
        card.setIsNewAdded(1);

        // 是否可见
        card.setIsVisiable(1);

        // 卡所属用户的ID
        card.setUserId(AuthConfig.getAccountId(context));

        return card;
    }
}
