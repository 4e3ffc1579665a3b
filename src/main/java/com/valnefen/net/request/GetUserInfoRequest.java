/*
 * Looks up one user's profile on the server, by phone number or by account id, and reports the
 * outcome to the caller's Handler. The HTTP layer gets a POST task from createHttpTask, which
 * fills the inherited request body and registers this object as data callback, header injector and
 * task settings. Responses then come back through onReceiveData or one of the error hooks.
 * onReceiveData turns the bytes into JSON for parseResponse, which sends what 107 with a filled
 * UserInfo on success and 108 on failure; connection errors send 102 and timeouts send 103.
 */
package com.valnefen.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.model.UserInfo;
import com.valnefen.base.BaseRequest;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;
import com.valnefen.auth.AuthConfig;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves one lookup: its fields are fixed at construction and read when the task is
 * built and when the reply arrives.
 */
public class GetUserInfoRequest extends BaseRequest implements
        ByteCallback, TaskCreator, TaskSettings, HeaderInjector {
    private Context context;
    private Handler handler;
    /**
     * Holds either a phone number or an account id, depending on queryType, and is placed in the
     * request body as is.
     */
    private String value;
    /**
     * Zero selects a lookup by registerTel; any other value selects a lookup by accountId.
     */
    private int queryType;
    private String url;

    /**
     * @param url       请求url
     * @param context   上下文环境
     * @param handler   回调接口
     * @param value     传入的参数（电话号码或者useId）
     * @param queryType =0查询手机号码，其他查询userId
     * @Description: 查询用户信息请求
     */
    public GetUserInfoRequest(Context context, Handler handler, String url,
                              String value, int queryType) {
        super(context);
        this.context = context;
        this.url = url;
        this.handler = handler;
        this.value = value;
        this.queryType = queryType;
    }

    /**
     * 解析服务器返回的消息体
     *
     * @param jsonObject 服务器返回的消息体
     * @Title: parseResponse
     */
    private void parseResponse(JSONObject jsonObject) {
        // Logs the full response at debug level before any field is checked.
        LogUtil.debug("UserInfoRequest", "jsonObject = " + jsonObject.toString());
        // Starts empty, so a reply without message or resultCode fails the "0000" check below. For
        // example, a reply holding only a responseBody yields what 108 with obj "" and no profile.
        String ret_code = "";
        // Created before parsing, so every field the reply leaves out keeps UserInfo's default
        // value.
        UserInfo mUserInfo = new UserInfo();
        JSONObject tmpObject;
        try {
            if (jsonObject.has("message")) {
                // getJSONObject throws if message is present but is not an object. The catch below
                // then sends an empty 108 with no result code.
                tmpObject = jsonObject.getJSONObject("message");
                if (tmpObject.has("resultCode")) {
                    ret_code = tmpObject.optString("resultCode");
                }
            }
            // Any code other than "0000" is passed back in msg.obj so the caller can tell server
            // errors apart; no profile is sent in that case.
            if (!ret_code.equals("0000")) {
                Message msg = handler.obtainMessage();
                msg.what = 108;
                msg.obj = ret_code;
                handler.sendMessage(msg);
                return;
            } else {
                // A success code with no responseBody still ends in 107, carrying an empty
                // UserInfo.
                if (jsonObject.has("responseBody")) {
                    JSONObject responseBodyobj = jsonObject
                            .getJSONObject("responseBody");
                    if (responseBodyobj.has("userAccount")) {
                        // A JSON null userAccount is skipped. A non-empty value that is not an
                        // object makes getJSONObject throw, which aborts the whole parse with 108.
                        if (!responseBodyobj.isNull("userAccount") && !StringUtils.isEmpty(responseBodyobj.getString("userAccount"))) {
                            JSONObject userAccountObject = responseBodyobj
                                    .getJSONObject("userAccount");
                            if (userAccountObject.has("registerTel")) {
                                // The registered phone number fills both the phone number and the
                                // account name.
                                mUserInfo.setPhoneNumber(userAccountObject
                                        .optString("registerTel"));
                                mUserInfo.setAccount(userAccountObject.optString("registerTel"));
                            }
                            if (userAccountObject.has("isNewAccount")) {
                                mUserInfo.setIsNewAccount(userAccountObject
                                        .optInt("isNewAccount"));
                            }
                        }
                    }

                    if (responseBodyobj.has("address")) {
                        // As with userAccount, a non-empty address that is not an object throws
                        // and ends the parse in the catch below.
                        if (!StringUtils.isEmpty(responseBodyobj.getString("address"))) {
                            JSONObject addressObject = responseBodyobj
                                    .getJSONObject("address");
                            if (addressObject.has("province")) {
                                mUserInfo.setProvince(addressObject
                                        .optString("province"));
                            }
                            if (addressObject.has("city")) {
                                mUserInfo.setCity(addressObject.optString("city"));
                            }
                            if (addressObject.has("area")) {
                                mUserInfo.setArea(addressObject.optString("area"));
                            }
                            if (addressObject.has("streetAddress")) {
                                mUserInfo.setAddress(addressObject
                                        .optString("streetAddress"));
                            }
                            if (addressObject.has("postcode")) {
                                mUserInfo.setNickName(addressObject.optString("postcode"));
                            }
                        }
                    }

                    if (responseBodyobj.has("lastName")) {
                        mUserInfo.setName(responseBodyobj.optString("lastName"));
                    }
                    if (responseBodyobj.has("homeMail")) {
                        mUserInfo.setEmail(responseBodyobj.optString("homeMail"));
                    }
                    if (responseBodyobj.has("accountId")) {
                        mUserInfo.setUserId(responseBodyobj.optString("accountId"));
                    }
                    if (responseBodyobj.has("gender")) {
                        try {
                            // optString turns a numeric gender such as 1 into "1" before parsing.
                            // A value such as "" or "male" only logs the exception and leaves
                            // gender at its default, so the rest of the profile is still
                            // delivered.
                            mUserInfo.setGender(Integer.parseInt(responseBodyobj
                                    .optString("gender")));
                        } catch (NumberFormatException e) {
                            LogUtil.error("UserInfoRequest", "gender NumberFormatException: " + e.toString());
                        }
                    }
                    if (responseBodyobj.has("privateSign")) {
                        mUserInfo.setSign(responseBodyobj.optString("privateSign"));
                    }
                    if (responseBodyobj.has("iconUrl")) {
                        mUserInfo.setFaceIcon(responseBodyobj.optString("iconUrl"));
                    }
                    if (responseBodyobj.has("birthday")) {
                        mUserInfo.setBirthday(responseBodyobj.optString("birthday"));
                    }
                    if (responseBodyobj.has("userNo")) {
                        mUserInfo.setUserNo(responseBodyobj.optString("userNo"));
                    }
                    if (responseBodyobj.has("familyMemberNum")) {
                        mUserInfo.setAvatarUrl(responseBodyobj.optString("familyMemberNum"));
                    }
                    if (responseBodyobj.has("userAccount")) {
                        // optJSONObject returns null for a missing, null or non-object
                        // userAccount, so this second read cannot throw, unlike the getJSONObject
                        // call above.
                        JSONObject userAccountObject = responseBodyobj.optJSONObject("userAccount");
                        if (userAccountObject != null && userAccountObject.has("promotionCode")) {
                            mUserInfo.setToken(userAccountObject.optString("promotionCode"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Every structural mismatch in message, responseBody, userAccount or address ends
            // here. Fields parsed so far are discarded, and 108 carries no result code.
            LogUtil.error("UserInfoRequest", "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(108);
            return;
        }
        // Reached only on success, because both failure paths return early.
        Message msg = handler.obtainMessage();
        msg.obj = mUserInfo;
        msg.what = 107;
        handler.sendMessage(msg);

    }

    @Override
    public HttpTaskInterface createHttpTask() {
        HttpTaskInterface gemTask = null;
        try {
            // requestBody is inherited and reused, so put replaces any value left under the same
            // key by an earlier call.
            if (queryType == 0) {
                requestBody.put("registerTel", value);
            } else {
                requestBody.put("accountId", value);
            }
            // The current session uuid is added for both kinds of lookup.
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));

        } catch (JSONException e) {
            LogUtil.error("UserInfoRequest", "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(108);
        }

        // Passing this object as the callback routes the reply and all errors back into
        // onReceiveData and the on... hooks below.
        gemTask = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, context, this);
        gemTask.setUrl(url);
        gemTask.setHeaderInjector((HeaderInjector) this);
        // The body is serialised only after all fields are put above, so the fields must be added
        // before this call.
        gemTask.setRequestBody(createRequestBody(requestBody));
        gemTask.setTimer(timer);
        gemTask.setTimeout(timeout);
        gemTask.setTaskSettings((TaskSettings) this);
        return gemTask;
    }

    @Override
    public void setTaskHandle(Task task) {
    }

    @Override
    public void onConnError(int n, String s) {
        // Connection failures have their own code, 102, separate from the 108 used for server and
        // parse failures.
        handler.sendEmptyMessage(102);
    }

    @Override
    public void onError(int n, String s) {
        handler.sendEmptyMessage(108);
    }

    @Override
    public void onReceiveData(byte[] stream) {
        // An absent or zero-length body counts as failure and is never parsed.
        if (stream != null && stream.length > 0) {
            String responseString = convertStreamToString(new ByteArrayInputStream(stream));
            try {
                // Only malformed top-level JSON is caught here; parseResponse handles its own
                // structural errors.
                JSONObject header = new JSONObject(responseString);
                parseResponse(header);
            } catch (JSONException e) {
                LogUtil.error("UserInfoRequest", "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(108);
            }
        } else {
            handler.sendEmptyMessage(108);
        }
    }

    @Override
    public void onTimeOut(int n, String s) {
        // Timeouts report 103, so the caller can tell them apart from connection errors (102) and
        // other failures (108).
        handler.sendEmptyMessage(103);
    }
}
