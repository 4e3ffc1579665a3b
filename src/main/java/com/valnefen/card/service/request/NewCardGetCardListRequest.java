/*
 * Fetches the cards an organization offers for adding, sending the current uuid, orgId and a
 * caller-given requestType, and converts the reply's cardList into CardTemplate objects.
 * createHttpTask builds the POST task with this object plugged in as header injector and task
 * settings, and the transport callbacks end in Handler messages. Success sends 115 with the
 * template list as obj and a Bundle holding the requested orgId and the reply's org shortName.
 * Failures send 116, with the result code string when the server answered with a non-0000 code,
 * and timeouts and connection errors send 103 and 102. Several reply fields go through
 * CardTemplate setters whose names differ from the JSON keys, so readers of a template must follow
 * this mapping.
 */
package com.valnefen.card.service.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.card.view.model.CardTemplate;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取该单位可添加的卡列表
 */
public class NewCardGetCardListRequest extends BaseRequest
        implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {
    private Context context;
    private Handler handler;
    /**
     * Echoed back in the success Bundle rather than taken from the reply.
     */
    private String orgId;
    /**
     * Passed through to the server as given; its allowed values are not checked here.
     */
    private String requestType;

    /**
     * 构造方法
     *
     * @param context     Context
     * @param handler     Handler
     * @param orgId       单位ID
     * @param requestType 请求类型
     */
    public NewCardGetCardListRequest(Context context, Handler handler, String orgId, String requestType) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.orgId = orgId;
        this.requestType = requestType;
    }

    @Override
    public HttpTaskInterface createHttpTask() {
        // 创建Json消息体
        try {
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            requestBody.put("orgId", orgId);
            requestBody.put("requestType", requestType);
        } catch (JSONException e) {
            LogUtil.error("NewCardGetCardListRequest", "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(116);
        }
        HttpTaskInterface httpTask = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, context, this);
        httpTask.setUrl("http://server.example/BSS/card/addable.do");
        httpTask.setHeaderInjector((HeaderInjector) this);
        httpTask.setRequestBody(createRequestBody(requestBody));
        httpTask.setTimer(timer);
        httpTask.setTimeout(timeout);
        httpTask.setTaskSettings((TaskSettings) this);
        return httpTask;
    }

    @Override
    public void setTaskHandle(Task task) {
    }

    @Override
    public void onReceiveData(byte[] data) {
        // 收到正确的通知
        if ((data == null) || (data.length <= 0)) {
            handler.sendEmptyMessage(116);
            return;
        }
        String str = convertStreamToString(new ByteArrayInputStream(data));
        try {
            parseResult(new JSONObject(str));
        } catch (JSONException e) {
            LogUtil.error("NewCardGetCardListRequest", "onReceiveData is JSONException" + e.toString());
            handler.sendEmptyMessage(116);
        }
    }

    @Override
    public void onError(int errorType, String errorValue) {
        // 收到错误的通知
        handler.sendEmptyMessage(116);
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
        LogUtil.debug("NewCardGetCardListRequest", "jsonObject = " + jsonObject.toString());
        String resultCode = "";
        String orgName = "";
        // Stays empty when the reply lacks org or org.shortName; the empty string is still put in
        // the Bundle.
        String orgShortName = "";
        List<CardTemplate> cardTemplates = new ArrayList<CardTemplate>();
        try {
            if (jsonObject.has("message")) {
                JSONObject messageObject = jsonObject.getJSONObject("message");
                if (messageObject.has("resultCode")) {
                    resultCode = messageObject.optString("resultCode");
                }
            }
            LogUtil.debug("NewCardGetCardListRequest", " = " + resultCode);
            // For example a reply with resultCode 1001 sends 116 with obj "1001", and a reply
            // without a code sends 116 with obj "".
            if (!resultCode.equals("0000")) {
                // 发送失败的消息，传结果码
                Message msg = handler.obtainMessage();
                msg.what = 116;
                msg.obj = resultCode;
                handler.sendMessage(msg);
                return;
            }
            if (jsonObject.has("responseBody")) {
                // responseBody must be an object here, unlike the array GetCardIndexRequest
                // expects; any other type throws JSONException and sends 116.
                JSONObject jsonlist = jsonObject.getJSONObject("responseBody");
                if (jsonlist.has("org")) {
                    JSONObject orgObject = jsonlist.getJSONObject("org");
                    if (orgObject.has("orgName")) {
                        orgName = orgObject.getString("orgName");
                    }
                    if (orgObject.has("shortName")) {
                        orgShortName = orgObject.getString("shortName");
                    }
                }
                // Without cardList the list stays empty but the reply still counts as success.
                if (jsonlist.has("cardList")) {
                    JSONArray jArray = jsonlist.getJSONArray("cardList");
                    for (int i = 0; i < jArray.length(); i++) {
                        // JSON keys map to differently named setters: status to orgId, orgId to
                        // orgName, cardLevelId to cardImg, createTime to cardType, auditItemId to
                        // remark, memberNum to note, createUser to phone, timeLimit to address,
                        // cardImg to memberCardType, isNeedAudit to orgCode.
                        CardTemplate template = new CardTemplate();
                        JSONObject cardJson = jArray.getJSONObject(i);
                        // 状态
                        if (cardJson.has("status")) {
                            template.setOrgId(cardJson.optString("status"));
                        }

                        // 单位编号
                        if (cardJson.has("orgId")) {
                            template.setOrgName(cardJson.optString("orgId"));
                        }
                        // 卡ID
                        if (cardJson.has("cardId")) {
                            template.setCardId(cardJson.optString("cardId"));
                        }

                        // 卡级别ID
                        if (cardJson.has("cardLevelId")) {
                            template.setCardImg(cardJson.optString("cardLevelId"));
                        }

                        // 创建时间
                        if (cardJson.has("createTime")) {
                            template.setCardType(cardJson.optString("createTime"));
                        }

                        // 卡名称
                        if (cardJson.has("cardName")) {
                            template.setCardName(cardJson.optString("cardName"));
                        }

                        // 审核项ID
                        if (cardJson.has("auditItemId")) {
                            template.setRemark(cardJson.optString("auditItemId"));
                        }

                        // 会员数
                        if (cardJson.has("memberNum")) {
                            template.setNote(cardJson.optString("memberNum"));
                        }

                        // 创建人
                        if (cardJson.has("createUser")) {
                            template.setPhone(cardJson.optString("createUser"));
                        }

                        // 时间限制
                        if (cardJson.has("timeLimit")) {
                            template.setAddress(cardJson.optString("timeLimit"));
                        }

                        // 卡图案
                        if (cardJson.has("cardImg")) {
                            template.setMemberCardType(cardJson.optString("cardImg"));
                        }

                        // 是否需要审核
                        if (cardJson.has("isNeedAudit")) {
                            template.setOrgCode(cardJson.optString("isNeedAudit"));
                        }

                        // 审核项
                        if (cardJson.has("cardAuditItem")) {
                            // cardAuditItem must be an array of objects; items without
                            // auditItemKey are skipped, so three items with one missing the key
                            // give two strings.
                            JSONArray cardItemArr = cardJson.getJSONArray("cardAuditItem");
                            List<String> arrList = new ArrayList<>();
                            for (int j = 0; j < cardItemArr.length(); j++) {
                                JSONObject itemJson = cardItemArr.getJSONObject(j);
                                if (itemJson.has("auditItemKey")) {
                                    arrList.add(itemJson.optString("auditItemKey"));
                                }
                            }
                            // If cardAuditItem is absent, setStringList is never called and the
                            // template keeps whatever list it was constructed with.
                            template.setStringList(arrList);
                        }
                        // Templates keep the order of the reply's cardList.
                        cardTemplates.add(template);
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error midway discards templates already built; only an empty 116 is sent.
            LogUtil.error("NewCardGetCardListRequest", "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(116);
            return;
        }
        // 发送成功的消息
        Message msg = handler.obtainMessage();
        msg.obj = cardTemplates;
        // The Bundle holds the orgId and orgShortName, matching the extra values
        // CardListCallback.onCardListLoaded receives besides the list.
        Bundle bundle = new Bundle();
        bundle.putString("orgId", orgId);
        bundle.putString("orgShortName", orgShortName);
        msg.setData(bundle);
        msg.what = 115;
        handler.sendMessage(msg);
    }

}
