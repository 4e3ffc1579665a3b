/*
 * Posts a user-entered card (code, organization name, remark) with the current uuid to the save
 * endpoint and turns the reply into a MemberCardInfo. createHttpTask fills the inherited request
 * body and passes this object to the task as header injector and task settings. The transport then
 * calls onReceiveData, onError, onTimeOut or onConnError. Outcomes reach the Handler as messages:
 * 195 with the card on success (null when the reply has no responseBody), 196 on failure, 103 on
 * timeout and 102 on connection error. On success the parsed card replaces any stored card with
 * the same id in the local user table.
 */
package com.valnefen.card.service.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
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
 * 添加自定义卡
 */
public class AddCustomCardRequest extends BaseRequest
        implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {
    /**
     * Used both to build the HTTP task and to read the current uuid and account id.
     */
    private Context context;
    /**
     * Receives each result as a Message; callers tell outcomes apart by the what code.
     */
    private Handler handler;
    /**
     * These three user inputs are sent in the request and also serve as fallbacks when the reply
     * omits cardCode, cardName, orgName, orgShortName or remark.
     */
    private String cardCode;
    private String orgName;
    private String remark;

    /**
     * 构造方法
     *
     * @param context  Context
     * @param handler  Handler
     * @param cardCode 卡号
     * @param orgName  单位名称
     * @param remark   备注
     */
    public AddCustomCardRequest(Context context, Handler handler, String cardCode, String orgName, String remark) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.cardCode = cardCode;
        this.orgName = orgName;
        this.remark = remark;
    }

    @Override
    public HttpTaskInterface createHttpTask() {
        // 创建Json消息体
        try {
            // requestBody is inherited from BaseRequest; JSONObject.put replaces existing keys, so
            // building the task twice resends the same fields rather than duplicating them.
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            requestBody.put("cardCode", cardCode);
            requestBody.put("orgName", orgName);
            requestBody.put("remark", remark);
        } catch (JSONException e) {
            LogUtil.error("AddCustomCradRequest", "createHttpTask is JSONException" + e.toString());
            // This empty 196 is the same code sent for bad replies and transport errors, so the
            // caller cannot tell a local body-building error from a server rejection.
            handler.sendEmptyMessage(196);
        }
        HttpTaskInterface httpTask = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, context, this);
        httpTask.setUrl("http://server.example/BSS/userCardInfo/saveUserDefinedCard.do");
        httpTask.setHeaderInjector((HeaderInjector) this);
        httpTask.setRequestBody(createRequestBody(requestBody));
        // timer and timeout come from BaseRequest, so every request class shares the same
        // settings.
        httpTask.setTimer(timer);
        httpTask.setTimeout(timeout);
        httpTask.setTaskSettings((TaskSettings) this);
        return httpTask;
    }

    /**
     * The task handle is ignored; nothing here keeps a reference to the running task.
     */
    @Override
    public void setTaskHandle(Task task) {
    }

    @Override
    public void onReceiveData(byte[] data) {
        // 收到正确的通知
        if ((data == null) || (data.length <= 0)) {
            handler.sendEmptyMessage(196);
            return;
        }
        // The bytes become text parsed as one JSON object; a reply that is a JSON array or plain
        // value throws JSONException and also yields 196.
        String str = convertStreamToString(new ByteArrayInputStream(data));
        try {
            parseResult(new JSONObject(str));
        } catch (JSONException e) {
            LogUtil.error("AddCustomCradRequest", "onReceiveData is JSONException" + e.toString());
            handler.sendEmptyMessage(196);
        }
    }

    @Override
    public void onError(int errorType, String errorValue) {
        // 收到错误的通知
        handler.sendEmptyMessage(196);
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
        LogUtil.debug("AddCustomCradRequest", "jsonObject = " + jsonObject.toString());
        // resultCode stays empty when message or message.resultCode is missing, which then fails
        // the 0000 check, so a reply without a code is treated as a failure.
        String resultCode = "";
        MemberCardInfo card = null;
        // The Result carries code and desc only into the failure message; the success message
        // carries the card instead.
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
            LogUtil.debug("AddCustomCradRequest", " = " + resultCode);
            // Only the exact string 0000 counts as success; for example resultCode 0001 sends 196
            // with the Result attached, while 0000 goes on to parse responseBody.
            if (resultCode.equals("0000")) {
                // A 0000 reply without responseBody still reports success, with a null card and
                // nothing written to the database.
                if (jsonObject.has("responseBody")) {
                    card = parseCard(jsonObject.getJSONObject("responseBody"));
                }
            } else {
                // 发送失败的消息，传结果码和描述
                Message msg = handler.obtainMessage();
                msg.what = 196;
                msg.obj = result;
                handler.sendMessage(msg);
                return;
            }
        } catch (JSONException | NumberFormatException e) {
            LogUtil.error("AddCustomCradRequest", "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(196);
            return;
        }
        // 发送成功的消息
        Message msg = handler.obtainMessage();
        msg.obj = card;
        msg.what = 195;
        handler.sendMessage(msg);
    }

    /**
     * 解析卡信息
     *
     * @param cardJson JSONObject对象
     * @return 解析后的MemberCardInfo对象
     */
    private MemberCardInfo parseCard(JSONObject cardJson) {
        // Server fields win; for several fields the constructor's values stand in when the reply
        // omits them.
        MemberCardInfo card = new MemberCardInfo();

        // 会员卡ID
        if (cardJson.has("userCardId")) {
            card.setCardInfoId(cardJson.optString("userCardId"));
        }

        // 卡名称
        if (cardJson.has("cardName")) {
            card.setName(cardJson.optString("cardName"));
            // The type is set from the same cardName value as the name.
            card.setType(cardJson.optString("cardName"));
        } else {
            // Without cardName the name falls back to the entered orgName and the type stays
            // unset.
            card.setName(orgName);
        }

        // 卡号
        if (cardJson.has("cardCode")) {
            card.setCardNum(cardJson.optString("cardCode"));
        } else {
            card.setCardNum(cardCode);
        }

        // 卡ID
        if (cardJson.has("cardId")) {
            card.setCardCategoryId(cardJson.optString("cardId"));
        }

        // 状态，默认为1
        if (cardJson.has("status")) {
            // status arrives as a string and must parse as an int; a missing status defaults to 1,
            // while a non-numeric one throws up to parseResult.
            card.setStatus(Integer.parseInt(cardJson.optString("status")));
        } else {
            card.setStatus(1);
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
        } else {
            card.setOrgName(orgName);
        }

        // [单位]组织简称
        if (cardJson.has("orgShortName")) {
            card.setDisplayOrgName(cardJson.optString("orgShortName"));
        } else {
            card.setDisplayOrgName(orgName);
        }

        // 创建时间
        if (cardJson.has("createTime")) {
            card.setCreateTime(cardJson.optString("createTime"));
        } else {
            // Without createTime the current local time from DateUtils is stored.
            card.setCreateTime(DateUtils.currentDateTime());
        }

        // 有效期
        if (cardJson.has("expirationTime")) {
            card.setEndTime(cardJson.optString("expirationTime"));
        }

        // 会员卡类型
        if (cardJson.has("Member_Card_Type")) {
            // Member_Card_Type is stored through setPointsBalance; optInt yields 0 when the value
            // is present but not numeric, and 4 is used only when the key is absent.
            card.setPointsBalance(cardJson.optInt("Member_Card_Type"));
        } else {
            // 自定义卡类型默认为4
            card.setPointsBalance(4);
        }

        // 备注
        if (cardJson.has("remark")) {
            // The remark is stored through setLastMeetingPlace.
            card.setLastMeetingPlace(cardJson.optString("remark"));
        } else {
            card.setLastMeetingPlace(remark);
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

        // 先删除相同ID的卡的信息
        DaoManager2.getInstance(context).getUserTable()
                .deleteCard(card.getCardInfoId());

        // 保存相关的卡信息
        DaoManager2.getInstance(context).getUserTable().insertCard(card);

        return card;
    }
}
