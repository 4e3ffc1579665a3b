/*
 * Builds the login POST request and turns the server's JSON reply into an AuthResult, which it
 * posts to the caller's Handler. createHttpTask first fills the inherited requestBody through
 * buildRequestBody, then creates a POST task whose header injector and task settings point back at
 * this object. The task reports back through onReceiveData, onConnError, onError or onTimeOut.
 * onReceiveData turns the bytes into JSON and hands it to parseResponse, which checks the result
 * code and then runs the list parsers and the user profile parser. Each reported outcome becomes a
 * Handler message: 105 carries the result on success, 106 marks failure, 102 a connection error
 * and 103 a timeout.
 */
package com.valnefen.auth.service.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.AuthConfig.AccountType;
import com.valnefen.auth.view.model.AuthInfo;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CardDetail;
import com.valnefen.model.CouponInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.model.UserInfo;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.ErrorCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;
import com.valnefen.view.vo.Result;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:登陆检查服务请求处理类<br>
 * 说明:用于处理登录请求结果<br>
 */
public class LoginRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {
    /** 上下文 */
    private Context context;
    
    /** 返回结果处理 */
    private Handler handler;
    
    /** 用户名 */
    private String userTel;
    
    /** 密码 */
    private String password;
    
    /** 设备唯一标识 */
    private String deviceId;
    
    /** 已阅读活动列表 */
    private List<ActivityInfo> readActivities;
    
    /** 已收藏活动列表 */
    private List<ActivityInfo> favorActivities;
    
    /** 已收藏商品列表 */
    private List<GoodsInfo> favorProducts;
    
    /** 服务url地址 */
    private String url;
    
    /** 登录状态 */
    protected AccountType loginType;
    
    /**
     * 构造方法<br>
     * 
     * @param context 源
     * @param handler 返回结果处理
     * @param url 服务路劲
     * @param authInfo 登录信息
     * @param type 用户类型
     */
    public LoginRequest(Context context, Handler handler, String url, AuthInfo authInfo, AccountType type) {
        // The credentials, device id and the read and favourite lists are copied out of authInfo
        // once, so authInfo must not be null. If authInfo's fields are reassigned later, this
        // request does not see it, but the list references are kept as they are, and
        // buildRequestBody may set times on their elements.
        super(context);
        this.context = context;
        this.url = url;
        this.handler = handler;
        this.userTel = authInfo.getUserTel();
        this.password = authInfo.getPassword();
        this.deviceId = authInfo.getDeviceId();
        this.readActivities = authInfo.getReadActivities();
        this.favorActivities = authInfo.getFavorActivities();
        this.favorProducts = authInfo.getFavorProducts();
        // loginType controls two later choices: only NORMAL uploads the favourite and read lists
        // in buildRequestBody, and ANON and REFUUID take their accountId from userTel instead of
        // from the server reply in parseResponse.
        loginType = type;
    }
    
    /**
     * 解析活动列表<br>
     * 
     * @param jsonArray 源
     * @return List<ActivityInfo> 活动列表信息
     * @throws JSONException JSON异常
     */
    private List<ActivityInfo> parseActivities(JSONArray jsonArray) throws JSONException {
        // Each array element becomes one ActivityInfo, in array order. Only keys present in the
        // element are copied, so an absent key leaves the model's own initial value. A null or
        // empty array gives an empty list, never null. An element that is not a JSON object makes
        // getJSONObject throw, and that JSONException aborts the whole reply in parseResponse.
        List<ActivityInfo> activityList = new ArrayList<ActivityInfo>();
        
        if (null != jsonArray && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ActivityInfo activityInfo = new ActivityInfo();
                // The element is fetched once and then read key by key with has checks, so
                // optString and optInt only supply the value and never their fallback for a
                // missing key.
                JSONObject jsonTmp = jsonArray.getJSONObject(i);
                
                if (jsonTmp.has("activityId")) {
                    activityInfo.setActivityId(jsonTmp.optString("activityId"));
                }
                
                if (jsonTmp.has("activityName")) {
                    activityInfo.setActivityName(jsonTmp.optString("activityName"));
                }
                
                if (jsonTmp.has("activityType")) {
                    activityInfo.setActivityType(jsonTmp.optInt("activityType"));
                }
                
                if (jsonTmp.has("activityDesc")) {
                    activityInfo.setActivityDesc(jsonTmp.optString("activityDesc"));
                }
                
                if (jsonTmp.has("address")) {
                    activityInfo.setAddress(jsonTmp.optString("address"));
                }
                
                if (jsonTmp.has("mainTitle")) {
                    activityInfo.setMainTitle(jsonTmp.optString("mainTitle"));
                }
                
                if (jsonTmp.has("subTitle")) {
                    activityInfo.setSubTitle(jsonTmp.optString("subTitle"));
                }
                
                if (jsonTmp.has("beginTime")) {
                    activityInfo.setBeginTime(jsonTmp.optString("beginTime"));
                }
                
                if (jsonTmp.has("endTime")) {
                    activityInfo.setEndTime(jsonTmp.optString("endTime"));
                }
                
                if (jsonTmp.has("status")) {
                    activityInfo.setStatus(jsonTmp.optInt("status"));
                }
                
                if (jsonTmp.has("createTime")) {
                    activityInfo.setCreateTime(jsonTmp.optString("createTime"));
                }
                
                if (jsonTmp.has("cycleBeginTime")) {
                    activityInfo.setCycleBeginTime(jsonTmp.optString("cycleBeginTime"));
                }
                
                if (jsonTmp.has("cycleEndTime")) {
                    activityInfo.setCycleEndTime(jsonTmp.optString("cycleEndTime"));
                }
                
                if (jsonTmp.has("isRead")) {
                    activityInfo.setIsRead(jsonTmp.optInt("isRead"));
                }
                
                // isDeletion is the only activity field given an explicit default here: a missing
                // key stores 0 rather than leaving the model's initial value in place.
                if (jsonTmp.has("isDeletion")) {
                    activityInfo.setIsDeletion(jsonTmp.optInt("isDeletion"));
                } else {
                    activityInfo.setIsDeletion(0);
                }
                
                if (jsonTmp.has("status")) {
                    activityInfo.setStatus(jsonTmp.optInt("status"));
                }
                
                if (jsonTmp.has("orgId")) {
                    activityInfo.setOrgId(jsonTmp.optString("orgId"));
                }
                
                if (jsonTmp.has("stores")) {
                    activityInfo.setStores(jsonTmp.optString("stores"));
                }
                
                if (jsonTmp.has("pushTime")) {
                    activityInfo.setPushTime(jsonTmp.optString("pushTime"));
                }
                
                if (jsonTmp.has("activityImg")) {
                    activityInfo.setActivityImg(jsonTmp.optString("activityImg"));
                }
                
                // The server key userCardId is stored as the activity's card id. parseProducts and
                // parseCoupons map the same key the same way.
                if (jsonTmp.has(("userCardId"))) {
                    activityInfo.setCardId(jsonTmp.optString("userCardId"));
                }
                
                // The model is added even when none of the keys matched, so the result always has
                // exactly as many entries as the JSON array.
                activityList.add(activityInfo);
            }
        }
        
        return activityList;
    }
    
    /**
     * 解析会员卡列表<br>
     * 
     * @param cardList 卡列表
     * @param accountId 用户Id
     * @return List<MemberCardInfo> 会员卡列表信息
     * @throws JSONException JSON异常
     */
    private List<MemberCardInfo> parseCards(JSONArray cardList, String accountId) throws JSONException {
        // Each card object becomes a MemberCardInfo in the same present-keys-only way as
        // parseActivities. Every card is also stamped with fixed local flags and the accountId
        // chosen by parseResponse. For example, a NORMAL login whose responseBody has accountId
        // "A1" gives every card accountId "A1", while an ANON login gives every card the phone
        // number.
        JSONObject jsonTmp;
        List<MemberCardInfo> cardsInfo = new ArrayList<MemberCardInfo>();
        MemberCardInfo memberCardInfo;
        
        if (null != cardList && cardList.length() > 0) {
            for (int m = 0; m < cardList.length(); m++) {
                memberCardInfo = new MemberCardInfo();
                // A non-object element throws here, and that loses the whole cardList and the rest
                // of the reply, not just this one card.
                jsonTmp = cardList.getJSONObject(m);
                
                if (jsonTmp.has("userCardId")) {
                    memberCardInfo.setUserCardId(jsonTmp.optString("userCardId"));
                }
                
                // cardName fills both the name and the alias, so a freshly parsed card's alias
                // starts out equal to the server's card name.
                if (jsonTmp.has("cardName")) {
                    memberCardInfo.setCardName(jsonTmp.optString("cardName"));
                    memberCardInfo.setCardAlias(jsonTmp.optString("cardName"));
                }
                
                if (jsonTmp.has("cardCode")) {
                    memberCardInfo.setCardCode(jsonTmp.optString("cardCode"));
                }
                
                if (jsonTmp.has("cardId")) {
                    memberCardInfo.setCardId(jsonTmp.optString("cardId"));
                }
                
                if (jsonTmp.has("status")) {
                    // status and coupon are read with optInt, so numeric text such as "2" or "2.0"
                    // is accepted and an unreadable value yields 0.
                    memberCardInfo.setStatus(jsonTmp.optInt("status"));
                }
                
                if (jsonTmp.has("barUrl")) {
                    memberCardInfo.setBarUrl(jsonTmp.optString("barUrl"));
                }
                
                if (jsonTmp.has("logoUrl")) {
                    memberCardInfo.setLogoUrl(jsonTmp.optString("logoUrl"));
                }
                
                if (jsonTmp.has("cardImg")) {
                    memberCardInfo.setCardImg(jsonTmp.optString("cardImg"));
                }
                
                if (jsonTmp.has("orgId")) {
                    memberCardInfo.setOrgId(jsonTmp.optString("orgId"));
                }
                
                if (jsonTmp.has("storeName")) {
                    memberCardInfo.setStoreName(jsonTmp.optString("storeName"));
                }
                
                if (jsonTmp.has("orgName")) {
                    memberCardInfo.setOrgName(jsonTmp.optString("orgName"));
                }
                
                if (jsonTmp.has("orgShortName")) {
                    memberCardInfo.setOrgShortName(jsonTmp.optString("orgShortName"));
                }
                
                if (jsonTmp.has("createTime")) {
                    memberCardInfo.setCreateTime(jsonTmp.optString("createTime"));
                }
                
                if (jsonTmp.has("expirationTime")) {
                    memberCardInfo.setExpirationTime(jsonTmp.optString("expirationTime"));
                }
                
                if (jsonTmp.has("availablePoints")) {
                    memberCardInfo.setAvailablePoints(jsonTmp.optString("availablePoints"));
                }
                
                if (jsonTmp.has("coupon")) {
                    memberCardInfo.setCouponCount(jsonTmp.optInt("coupon"));
                }
                
                if (jsonTmp.has("memberCardType")) {
                    memberCardInfo.setMemberCardType(jsonTmp.optInt("memberCardType"));
                }
                
                if (jsonTmp.has("remark")) {
                    memberCardInfo.setRemark(jsonTmp.optString("remark"));
                }
                // 默认状态值
                memberCardInfo.setBindStatus(1);
                // These flags are set no matter what the server sent, so every card from this
                // login starts as bound, not deleted, read and synced.
                memberCardInfo.setDeleteStatus(0);
                memberCardInfo.setReadStatus(1);
                memberCardInfo.setSyncStatus(1);
                // accountId is worked out in parseResponse before cardList is read. For a NORMAL
                // login whose responseBody lacks accountId, it is the empty string.
                memberCardInfo.setAccountId(accountId);
                
                // Cards are appended in server order. A null or empty cardList gives an empty
                // list, never null.
                cardsInfo.add(memberCardInfo);
            }
        }
        
        return cardsInfo;
    }
    
    /**
     * 封装http报文题<br>
     */
    private void buildRequestBody() {
        // Fills the inherited requestBody in place, and it must run before createHttpTask
        // serialises that body. If a JSONException occurs, filling stops at the failing key, the
        // error is logged and 106 is sent, but the method still returns normally to its caller.
        try {
            // 设备唯一标识
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            
            // GPS坐标信息
            if (!StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl)
                && !StringUtils.isEmpty(AppUrlConfig.shopCartUrl)) {
                // The two coordinate keys are added only when both AppUrlConfig values are
                // non-empty. If either is empty, neither key appears in the body.
                requestBody.put("longitude", AppUrlConfig.shopCartUrl);
                requestBody.put("latitude", AppUrlConfig.onlineGoodsUrl);
            }
            
            // 登录信息
            JSONObject loginInfo = new JSONObject();
            // The credentials go into a nested loginInfo object rather than at the top level. The
            // deviceId in it comes from authInfo, while the top-level uuid comes from AuthConfig.
            loginInfo.put("userTel", this.userTel);
            loginInfo.put("password", this.password);
            
            // 设备唯一标识
            loginInfo.put("deviceId", this.deviceId);
            // loginInfo is attached after all three of its keys are set, so a failure while
            // filling it leaves the body without loginInfo.
            requestBody.put("loginInfo", loginInfo);
            
            // Only NORMAL logins upload the local favourite and read lists. Every other account
            // type sends just uuid, the optional coordinates and loginInfo.
            if (this.loginType == AccountType.NORMAL) {
                // For NORMAL logins favorList is always added to the body. Its activityList key
                // appears only when favorActivities has entries, and its productList key only when
                // favorProducts has entries, so two empty lists give an empty favorList object.
                JSONObject favorList = new JSONObject();
                JSONArray activityArray = new JSONArray();
                JSONObject activity;
                
                if (null != this.favorActivities && this.favorActivities.size() > 0) {
                    for (int i = 0; i < this.favorActivities.size(); i++) {
                        ActivityInfo activityInfo = this.favorActivities.get(i);
                        activity = new JSONObject();
                        activity.put("activityId", activityInfo.getActivityId());
                        activity.put("orgId", activityInfo.getOrgId());
                        
                        // A favourite with no time gets the current time, and that time is written
                        // back onto the ActivityInfo element in favorActivities. The element keeps
                        // this time after the request and sends the same value on a later retry.
                        if (StringUtils.isEmpty(activityInfo.getFavorTime())) {
                            activityInfo.setFavorTime(DateUtils.getCurrentTime());
                        }
                        
                        activity.put("favorTime", activityInfo.getFavorTime());
                        // Indexes are written from 0 upward in list order, so the JSON array
                        // matches the list one to one without gaps.
                        activityArray.put(i, activity);
                    }
                    
                    favorList.put("activityList", activityArray);
                }
                
                JSONArray productArray = new JSONArray();
                JSONObject product;
                
                // Each favourite product sends activityId, goodsId, orgId and favorTime. As with
                // activities, a missing favorTime is filled with the current time and stored back
                // on the GoodsInfo.
                if (null != this.favorProducts && this.favorProducts.size() > 0) {
                    for (int i = 0; i < this.favorProducts.size(); i++) {
                        GoodsInfo goodsInfo = this.favorProducts.get(i);
                        product = new JSONObject();
                        product.put("activityId", goodsInfo.getActivityId());
                        product.put("goodsId", goodsInfo.getGoodsId());
                        product.put("orgId", goodsInfo.getOrgId());
                        
                        if (StringUtils.isEmpty(goodsInfo.getFavorTime())) {
                            goodsInfo.setFavorTime(DateUtils.getCurrentTime());
                        }
                        
                        product.put("favorTime", goodsInfo.getFavorTime());
                        productArray.put(i, product);
                    }
                    
                    favorList.put("productList", productArray);
                }
                
                requestBody.put("favorList", favorList);
                
                // The read list works like favorList: readList is always added for NORMAL logins,
                // and its activityList key appears only when readActivities has entries.
                JSONObject readList = new JSONObject();
                JSONArray readArray = new JSONArray();
                JSONObject readActivity;
                
                if (null != this.readActivities && this.readActivities.size() > 0) {
                    for (int i = 0; i < this.readActivities.size(); i++) {
                        ActivityInfo activityInfo = this.readActivities.get(i);
                        readActivity = new JSONObject();
                        readActivity.put("activityId", activityInfo.getActivityId());
                        readActivity.put("orgId", activityInfo.getOrgId());
                        
                        // An unread time is filled with the current time and written back onto the
                        // ActivityInfo element, just like favorTime above.
                        if (StringUtils.isEmpty(activityInfo.getReadTime())) {
                            activityInfo.setReadTime(DateUtils.getCurrentTime());
                        }
                        
                        readActivity.put("readTime", activityInfo.getReadTime());
                        readArray.put(i, readActivity);
                    }
                    
                    readList.put("activityList", readArray);
                }
                
                requestBody.put("readList", readList);
            }
            
        } catch (JSONException e) {
            // The log tag names createHttpTask because that is the only caller of this method.
            LogUtil.error("LoginRequest", "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(106);
        }
    }
    
    /**
     * 解析返回数据<br>
     * 
     * @param jsonObject 源
     */
    private void parseResponse(JSONObject jsonObject) {
        
        // The whole reply, including any account and user fields it holds, is written to the debug
        // log before parsing.
        LogUtil.debug("LoginRequest", "jsonObject = " + jsonObject.toString());
        
        JSONObject jsonTmp;
        
        // accountId starts empty. It stays empty only for a NORMAL login whose responseBody lacks
        // accountId, and it is then passed to parseCards in that state.
        String accountId = "";
        String resultCode = "";
        
        AuthResult authRet = new AuthResult();
        
        // loginRet only collects resultCode and desc. It is sent only on the non-success path, as
        // message.obj.
        Result loginRet = new Result();
        
        try {
            //解析返回状态码
            if (jsonObject.has("message")) {
                jsonTmp = jsonObject.getJSONObject("message");
                
                if (jsonTmp.has("resultCode")) {
                    resultCode = jsonTmp.optString("resultCode");
                    loginRet.setResultCode(jsonTmp.optString("resultCode"));
                }
                
                if (jsonTmp.has("desc")) {
                    loginRet.setDesc(jsonTmp.optString("desc"));
                }
            }
            
            LogUtil.debug("LoginRequest", " = " + resultCode);
            // Only the exact string "0000" counts as success. A reply without message or without
            // resultCode leaves resultCode at "", so it fails too. For example,
            // {"message":{"resultCode":"1001","desc":"x"}} posts 106 with a Result holding "1001"
            // and "x" in obj. Other 106 messages in this class carry no obj.
            if (!resultCode.equals("0000")) {
                // 登录失败，直接返回
                Message message = handler.obtainMessage();
                message.what = 106;
                message.obj = loginRet;
                handler.sendMessage(message);
                return;
            }
            
            // userTel is set before responseBody is checked. A success reply without responseBody
            // therefore still posts 105, with an AuthResult that holds only the phone number.
            authRet.setUserTel(this.userTel);
            
            //登录成功，解析responseBody内容
            if (jsonObject.has("responseBody")) {
                jsonTmp = jsonObject.getJSONObject("responseBody");
                
                // ANON and REFUUID logins always use the phone number as the account id, even when
                // the reply contains accountId.
                if (this.loginType == AccountType.ANON || this.loginType == AccountType.REFUUID) {
                    accountId = this.userTel;
                    authRet.setAccountId(this.userTel);
                } else if (jsonTmp.has("accountId")) {
                    accountId = jsonTmp.optString("accountId");
                    authRet.setAccountId(accountId);
                }
                
                // The uuid is set only when the reply carries one. Otherwise it stays unset in the
                // AuthResult.
                if (jsonTmp.has("uuid")) {
                    //更新uuid
                    authRet.setUuid(jsonTmp.optString("uuid"));
                }
                
                if (jsonTmp.has("favorList")) {
                    JSONObject favorList = jsonTmp.getJSONObject("favorList");
                    
                    if (favorList.has("activityList")) {
                        // getJSONObject and getJSONArray throw when these keys hold a value of
                        // another JSON type, so a malformed favorList fails the whole login
                        // instead of being skipped.
                        authRet.setFavorActivities(parseActivities(favorList.getJSONArray("activityList")));
                    }
                    
                    if (favorList.has("productList")) {
                        authRet.setFavorProducts(parseProducts(favorList.getJSONArray("productList")));
                    }
                }
                
                // A missing cardList explicitly sets cards to null. A missing couponList, orgList
                // or userInfo instead leaves those fields unset on the fresh AuthResult.
                if (jsonTmp.has("cardList")) {
                    // 会员卡
                    authRet.setCards(parseCards(jsonTmp.getJSONArray("cardList"), accountId));
                } else {
                    // 默认先清空
                    authRet.setCards(null);
                }
                
                if (jsonTmp.has("couponList")) {
                    // 优惠券
                    authRet.setCoupons(parseCoupons(jsonTmp.getJSONArray("couponList")));
                }
                
                if (jsonTmp.has("orgList")) {
                    // 机构列表
                    authRet.setOrgs(parseOrgs(jsonTmp.getJSONArray("orgList")));
                }
                
                if (jsonTmp.has("userInfo")) {
                    // 用户信息
                    authRet.setUserInfo(parseUserInfo(jsonTmp.getJSONObject("userInfo")));
                }
            }
            
        } catch (JSONException e) {
            // Any JSONException in the block, including those thrown by the helper parsers, ends
            // in a bare 106 with no Result, and no partly filled AuthResult is delivered.
            LogUtil.error("LoginRequest", "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(106);
            return;
        }
        
        // On success the AuthResult travels in the message's data Bundle under the key "result"
        // rather than in obj, so the receiving Handler must read it from getData() with what equal
        // to 105.
        Message message = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putSerializable("result", authRet);
        message.setData(b);
        message.what = 105;
        handler.sendMessage(message);
        
    }
    
    /**
     * 功能:解析用户个人信息<br>
     * 说明:用户个人信息解析<br>
     * 
     * @param jsonObject 源
     * @return UserInfo 用户信息
     * @throws JSONException JSON异常
     */
    private UserInfo parseUserInfo(JSONObject jsonObject) throws JSONException {
        // Reads the nested userAccount and address objects first, then the top-level profile
        // fields. The getString check passes for any non-empty value, and getJSONObject then
        // requires that value to be an object, or it throws and the whole login fails.
        UserInfo userInfo = new UserInfo();
        JSONObject jsonTmp = null;
        
        // 用户账户信息
        if (jsonObject.has("userAccount") && !StringUtils.isEmpty(jsonObject.getString("userAccount"))) {
            jsonTmp = jsonObject.getJSONObject("userAccount");
            
            // 注册手机号码
            if (jsonTmp.has("registerTel")) {
                // registerTel fills both registerTel and userTel, so the profile's phone number is
                // the registered one from the reply, not the userTel this request sent.
                userInfo.setRegisterTel(jsonTmp.optString("registerTel"));
                userInfo.setUserTel(jsonTmp.optString("registerTel"));
            }
            
            if (jsonTmp.has("isNewAccount")) {
                userInfo.setIsNewAccount(jsonTmp.optInt("isNewAccount"));
            }
        }
        
        // 地址信息
        if (jsonObject.has("address") && !StringUtils.isEmpty(jsonObject.getString("address"))) {
            // address uses the same emptiness check as userAccount. If it is missing or empty, all
            // five address fields stay unset.
            jsonTmp = jsonObject.getJSONObject("address");
            
            // 省
            if (jsonTmp.has("province")) {
                userInfo.setProvince(jsonTmp.optString("province"));
            }
            
            // 市
            if (jsonTmp.has("city")) {
                userInfo.setCity(jsonTmp.optString("city"));
                
            }
            
            // 区
            if (jsonTmp.has("area")) {
                userInfo.setArea(jsonTmp.optString("area"));
                
            }
            
            // 邮政编码
            if (jsonTmp.has("postcode")) {
                userInfo.setPostcode(jsonTmp.optString("postcode"));
            }
            
            // 街道门牌等详细信息
            if (jsonTmp.has("streetAddress")) {
                userInfo.setStreetAddress(jsonTmp.optString("streetAddress"));
            }
        }
        
        // 姓名
        if (jsonObject.has("lastName")) {
            // From here on the profile fields sit directly on the userInfo object, not inside
            // userAccount or address, and each is copied only when its key is present.
            userInfo.setLastName(jsonObject.optString("lastName"));
        }
        
        // 邮箱
        if (jsonObject.has("homeMail")) {
            userInfo.setHomeMail(jsonObject.optString("homeMail"));
            
        }
        
        // 用户Id
        if (jsonObject.has("accountId")) {
            userInfo.setAccountId(jsonObject.optString("accountId"));
        }
        
        // 性别
        if (jsonObject.has("gender")) {
            // gender is read with optInt, so an unreadable value yields 0.
            userInfo.setGender(Integer.valueOf(jsonObject.optInt("gender")));
        }
        
        // 个性签名
        if (jsonObject.has("privateSign")) {
            userInfo.setPrivateSign(jsonObject.optString("privateSign"));
        }
        
        // 头像
        if (jsonObject.has("iconUrl")) {
            userInfo.setIconUrl(jsonObject.optString("iconUrl"));
        }
        
        // 生日
        if (jsonObject.has("birthday")) {
            userInfo.setBirthday(jsonObject.optString("birthday"));
        }
        
        // 会员号
        if (jsonObject.has("userNo")) {
            userInfo.setUserNo(jsonObject.optString("userNo"));
        }
        
        // 亲友数量
        if (jsonObject.has("familyMemberNum")) {
            // familyMemberNum is kept as a string rather than parsed as a number, so its text
            // reaches the model unchanged.
            userInfo.setFamilyMemberNum(jsonObject.optString("familyMemberNum"));
        }
        
        if (jsonObject.has("userAccount") && !StringUtils.isEmpty(jsonObject.getString("userAccount"))) {
            // userAccount is read a second time only for promotionCode, with the same emptiness
            // check as above. A non-empty non-object value throws JSONException.
            jsonTmp = jsonObject.getJSONObject("userAccount");
            
            if (jsonTmp.has("promotionCode")) {
                userInfo.setPromotionCode(jsonTmp.optString("promotionCode"));
            }
        }
        
        return userInfo;
    }
    
    /**
     * 解析商品列表<br>
     * 
     * @param productList 产品列表
     * @return List<GoodsInfo> 商品列表信息
     * @throws JSONException JSON异常
     */
    private List<GoodsInfo> parseProducts(JSONArray productList) throws JSONException {
        // Each product object becomes a GoodsInfo in array order, copying present keys only. A
        // null or empty array gives an empty list. Unlike buildRequestBody, nothing here fills in
        // a missing favorTime: it stays as the server sent it, or unset.
        JSONObject jsonTmp;
        List<GoodsInfo> goodsInfos = new ArrayList<GoodsInfo>();
        GoodsInfo goodsInfo;
        
        if (null != productList && productList.length() > 0) {
            for (int m = 0; m < productList.length(); m++) {
                goodsInfo = new GoodsInfo();
                jsonTmp = productList.getJSONObject(m);
                
                if (jsonTmp.has("activityId")) {
                    goodsInfo.setActivityId(jsonTmp.optString("activityId"));
                }
                
                if (jsonTmp.has("goodsId")) {
                    goodsInfo.setGoodsId(jsonTmp.optString("goodsId"));
                }
                
                if (jsonTmp.has("productName")) {
                    goodsInfo.setProductName(jsonTmp.optString("productName"));
                }
                
                if (jsonTmp.has("brand")) {
                    goodsInfo.setBrand(jsonTmp.optString("brand"));
                }
                
                if (jsonTmp.has("sku")) {
                    goodsInfo.setSku(jsonTmp.optString("sku"));
                }
                
                if (jsonTmp.has("productCategoryId")) {
                    goodsInfo.setProductCategoryId(jsonTmp.optString("productCategoryId"));
                }
                
                if (jsonTmp.has("retailPrice")) {
                    goodsInfo.setRetailPrice(jsonTmp.optString("retailPrice"));
                }
                
                if (jsonTmp.has("salePrice")) {
                    goodsInfo.setSalePrice(jsonTmp.optString("salePrice"));
                }
                
                if (jsonTmp.has("briefDesc")) {
                    goodsInfo.setBriefDesc(jsonTmp.optString("briefDesc"));
                }
                
                if (jsonTmp.has("productImg")) {
                    goodsInfo.setProductImg(jsonTmp.optString("productImg"));
                }
                
                if (jsonTmp.has("favorTime")) {
                    goodsInfo.setFavorTime(jsonTmp.optString("favorTime"));
                }
                
                if (jsonTmp.has("isFavor")) {
                    // isFavor, labelSaleLvl, memberCoupon, couponType, stockNum and saleNum are
                    // read with optInt, so a present but unreadable value becomes 0.
                    goodsInfo.setIsFavor(jsonTmp.optInt("isFavor"));
                }
                
                if (jsonTmp.has("orgId")) {
                    goodsInfo.setOrgId(jsonTmp.optString("orgId"));
                }
                
                if (jsonTmp.has("marketPrice")) {
                    goodsInfo.setMarketPrice(jsonTmp.optString("marketPrice"));
                }
                if (jsonTmp.has("discountAmount")) {
                    goodsInfo.setDiscountAmount(jsonTmp.optString("discountAmount"));
                }
                if (jsonTmp.has("distance")) {
                    goodsInfo.setDistance(jsonTmp.optString("distance"));
                }
                if (jsonTmp.has("labelSale")) {
                    goodsInfo.setLabelSale(jsonTmp.optString("labelSale"));
                }
                if (jsonTmp.has("labelSaleLvl")) {
                    goodsInfo.setLabelSaleLvl(jsonTmp.optInt("labelSaleLvl"));
                }
                if (jsonTmp.has("couponId")) {
                    goodsInfo.setCouponId(jsonTmp.optString("couponId"));
                }
                if (jsonTmp.has("memberCoupon")) {
                    goodsInfo.setMemberCoupon(jsonTmp.optInt("memberCoupon"));
                }
                if (jsonTmp.has("couponType")) {
                    goodsInfo.setCouponType(jsonTmp.optInt("couponType"));
                }
                
                if (jsonTmp.has("userCardId")) {
                    goodsInfo.setCardId(jsonTmp.optString("userCardId"));
                }
                
                if (jsonTmp.has("endTime")) {
                    goodsInfo.setEndTime(jsonTmp.optString("endTime"));
                }
                
                if (jsonTmp.has("stockNum")) {
                    goodsInfo.setStockNum(jsonTmp.optInt("stockNum"));
                }
                
                if (jsonTmp.has("saleNum")) {
                    goodsInfo.setSaleNum(jsonTmp.optInt("saleNum"));
                }
                
                if (jsonTmp.has("storeId")) {
                    goodsInfo.setStoreId(jsonTmp.optString("storeId"));
                }
                
                goodsInfos.add(goodsInfo);
            }
        }
        
        return goodsInfos;
    }
    
    /**
     * 解析优惠券列表<br>
     * 
     * @param couponList 优惠券列表
     * @return List<CouponInfo> 优惠券列表信息
     * @throws JSONException JSON异常
     */
    private List<CouponInfo> parseCoupons(JSONArray couponList) throws JSONException {
        // Each coupon object becomes a CouponInfo in array order, copying present keys only. A
        // null or empty array gives an empty list, and a non-object element throws and fails the
        // whole login.
        JSONObject jsonTmp;
        List<CouponInfo> couponInfos = new ArrayList<CouponInfo>();
        CouponInfo couponInfo;
        
        if (null != couponList && couponList.length() > 0) {
            for (int p = 0; p < couponList.length(); p++) {
                couponInfo = new CouponInfo();
                jsonTmp = couponList.getJSONObject(p);
                
                if (jsonTmp.has("activityId")) {
                    couponInfo.setActivityId(jsonTmp.optString("activityId"));
                }
                
                if (jsonTmp.has("orgId")) {
                    couponInfo.setOrgId(jsonTmp.optString("orgId"));
                }
                
                if (jsonTmp.has("orgName")) {
                    couponInfo.setOrgName(jsonTmp.optString("orgName"));
                }
                
                if (jsonTmp.has("couponId")) {
                    couponInfo.setCouponId(jsonTmp.optString("couponId"));
                }
                
                if (jsonTmp.has("createTime")) {
                    couponInfo.setCreateTime(jsonTmp.optString("createTime"));
                }
                
                if (jsonTmp.has("barUrl")) {
                    couponInfo.setBarUrl(jsonTmp.optString("barUrl"));
                }
                
                if (jsonTmp.has("qrUrl")) {
                    couponInfo.setQrUrl(jsonTmp.optString("qrUrl"));
                }
                
                if (jsonTmp.has("couponCode")) {
                    couponInfo.setCouponCode(jsonTmp.optString("couponCode"));
                }
                
                if (jsonTmp.has("couponSrc")) {
                    couponInfo.setCouponSrc(jsonTmp.optInt("couponSrc"));
                }
                
                if (jsonTmp.has("isUsed")) {
                    couponInfo.setIsUsed(jsonTmp.optInt("isUsed"));
                }
                
                if (jsonTmp.has("useTime")) {
                    couponInfo.setUseTime(jsonTmp.optString("useTime"));
                }
                
                if (jsonTmp.has("couponName")) {
                    couponInfo.setCouponName(jsonTmp.optString("couponName"));
                }
                
                if (jsonTmp.has("couponImg")) {
                    couponInfo.setCouponImg(jsonTmp.optString("couponImg"));
                }
                
                if (jsonTmp.has("beginUseTime")) {
                    couponInfo.setBeginUseTime(jsonTmp.optString("beginUseTime"));
                }
                
                if (jsonTmp.has("endUseTime")) {
                    couponInfo.setEndUseTime(jsonTmp.optString("endUseTime"));
                }
                
                if (jsonTmp.has("dayBeginTime")) {
                    couponInfo.setDayBeginTime(jsonTmp.optString("dayBeginTime"));
                }
                
                if (jsonTmp.has("dayEndTime")) {
                    couponInfo.setDayEndTime(jsonTmp.optString("dayEndTime"));
                }
                
                if (jsonTmp.has("maxUseNum")) {
                    couponInfo.setMaxUseNum(jsonTmp.optInt("maxUseNum"));
                }
                
                if (jsonTmp.has("couponDesc")) {
                    couponInfo.setCouponDesc(jsonTmp.optString("couponDesc"));
                }
                
                if (jsonTmp.has("usedArea")) {
                    couponInfo.setUsedArea(jsonTmp.optString("usedArea"));
                }
                
                if (jsonTmp.has("nominalValue")) {
                    // optDouble returns NaN for a present but non-numeric value. That NaN is boxed
                    // and stored, so an unreadable nominalValue becomes NaN, not null.
                    couponInfo.setNominalValue(Double.valueOf(jsonTmp.optDouble("nominalValue")));
                }
                
                if (jsonTmp.has("memberCoupon")) {
                    couponInfo.setMemberCoupon(jsonTmp.optInt("memberCoupon"));
                }
                
                if (jsonTmp.has("labelSale")) {
                    couponInfo.setLabelSale(jsonTmp.optString("labelSale"));
                }
                if (jsonTmp.has("labelSaleLvl")) {
                    couponInfo.setLabelSaleLvl(jsonTmp.optInt("labelSaleLvl"));
                }
                if (jsonTmp.has("distance")) {
                    couponInfo.setDistance(jsonTmp.optString("distance"));
                }
                
                if (jsonTmp.has("useableGoods")) {
                    couponInfo.setUseableGoods(jsonTmp.optString("useableGoods"));
                }
                
                if (jsonTmp.has("couponMinImg")) {
                    couponInfo.setCouponMinImg(jsonTmp.optString("couponMinImg"));
                }
                
                if (jsonTmp.has("userCardId")) {
                    couponInfo.setCardId(jsonTmp.optString("userCardId"));
                }
                
                if (jsonTmp.has("isGetNum")) {
                    couponInfo.setIsGetNum(jsonTmp.optInt("isGetNum"));
                }
                
                if (jsonTmp.has("couponType")) {
                    couponInfo.setCouponType(jsonTmp.optInt("couponType"));
                }
                
                if (jsonTmp.has("useType")) {
                    couponInfo.setUseType(jsonTmp.optInt("useType"));
                }
                
                couponInfos.add(couponInfo);
            }
        }
        
        return couponInfos;
    }
    
    /**
     * 解析机构列表<br>
     * 
     * @param orgList 机构列表
     * @return List<CardDetail> 机构列表信息
     * @throws JSONException JSON异常
     */
    private List<CardDetail> parseOrgs(JSONArray orgList) throws JSONException {
        // Each organisation object is stored as a CardDetail, one per array element in server
        // order. A null or empty array gives an empty list.
        JSONObject jsonTmp;
        List<CardDetail> orgInfos = new ArrayList<CardDetail>();
        CardDetail cardDetail;
        
        if (null != orgList && orgList.length() > 0) {
            for (int q = 0; q < orgList.length(); q++) {
                cardDetail = new CardDetail();
                jsonTmp = orgList.getJSONObject(q);
                
                if (jsonTmp.has("orgId")) {
                    cardDetail.setOrgId(jsonTmp.optString("orgId"));
                }
                
                if (jsonTmp.has("orgName")) {
                    cardDetail.setOrgName(jsonTmp.optString("orgName"));
                }
                
                if (jsonTmp.has("shortName")) {
                    cardDetail.setShortName(jsonTmp.optString("shortName"));
                }
                
                if (jsonTmp.has("orgCode")) {
                    cardDetail.setOrgCode(jsonTmp.optString("orgCode"));
                }
                
                if (jsonTmp.has("orgPhone")) {
                    cardDetail.setOrgPhone(jsonTmp.optString("orgPhone"));
                }
                
                if (jsonTmp.has("email")) {
                    cardDetail.setEmail(jsonTmp.optString("email"));
                }
                
                if (jsonTmp.has("logoImg")) {
                    cardDetail.setLogoImg(jsonTmp.optString("logoImg"));
                }
                
                if (jsonTmp.has("newActivity")) {
                    cardDetail.setNewActivity(jsonTmp.optString("newActivity"));
                }
                
                if (jsonTmp.has("lastNearestShop")) {
                    cardDetail.setLastNearestShop(jsonTmp.optString("lastNearestShop"));
                }
                
                if (jsonTmp.has("distance")) {
                    // As with nominalValue, a present but non-numeric distance is stored as NaN.
                    cardDetail.setDistance(Double.valueOf(jsonTmp.optDouble("distance")));
                }
                
                if (jsonTmp.has("isContract")) {
                    cardDetail.setIsContract(jsonTmp.optInt("isContract"));
                }
                
                if (jsonTmp.has("unreadCount")) {
                    cardDetail.setUnreadCount(jsonTmp.optInt("unreadCount"));
                }
                
                if (jsonTmp.has("couponsCount")) {
                    cardDetail.setCouponsCount(jsonTmp.optInt("couponsCount"));
                }
                
                if (jsonTmp.has("createTime")) {
                    cardDetail.setCreateTime(jsonTmp.optString("createTime"));
                }
                
                if (jsonTmp.has("establishDate")) {
                    cardDetail.setEstablishDate(jsonTmp.optString("establishDate"));
                }
                
                if (jsonTmp.has("status")) {
                    cardDetail.setStatus(jsonTmp.optInt("status"));
                }
                
                if (jsonTmp.has("memberSystem")) {
                    cardDetail.setMemberSystem(jsonTmp.optInt("memberSystem"));
                }
                
                if (jsonTmp.has("address")) {
                    cardDetail.setAddress(jsonTmp.optString("address"));
                }
                
                if (jsonTmp.has("defaultCardImg")) {
                    cardDetail.setDefaultCardImg(jsonTmp.optString("defaultCardImg"));
                }
                
                if (jsonTmp.has("totalPoint")) {
                    // totalPoint is kept as text, while the counters above it are read with optInt
                    // and become 0 when unreadable.
                    cardDetail.setTotalPoint(jsonTmp.optString("totalPoint"));
                }
                
                if (jsonTmp.has("ecType")) {
                    cardDetail.setEcType(jsonTmp.optInt("ecType"));
                }
                
                orgInfos.add(cardDetail);
            }
        }
        
        return orgInfos;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public HttpTaskInterface createHttpTask() {
        
        // The body has to be built before createRequestBody reads requestBody below. Each call
        // rebuilds into the same inherited requestBody, and JSONObject.put replaces existing keys,
        // so a second call overwrites the earlier values.
        buildRequestBody();
        
        // This object is handed to the task manager when the POST task is created. The header
        // injector and task settings set below are this object as well, so one instance serves a
        // single login attempt from start to finish.
        HttpTaskInterface httpTask =
            HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context, this);
        httpTask.setUrl(this.url);
        httpTask.setHeaderInjector(this);
        // The body is serialised once, here, so later changes to requestBody do not reach this
        // task.
        httpTask.setBody(createRequestBody(requestBody));
        
        // timer and timeout are inherited fields, passed on to the task unchanged.
        httpTask.setTimer(this.timer);
        httpTask.setTimeout(this.timeout);
        httpTask.setTaskSettings(this);
        return httpTask;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onConnError(int reCode, String msg) {
        // Connection failures are reported as 102, separate from the general 106 failure. reCode
        // and msg are not forwarded.
        handler.sendEmptyMessage(102);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(int reCode, String msg) {
        // Errors reported by the task become a bare 106, and the code and message it supplied are
        // dropped.
        handler.sendEmptyMessage(106);
        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceiveData(byte[] body) {
        // A null or zero-length body is treated as a failed login before any conversion is tried.
        if (null == body || body.length <= 0) {
            handler.sendEmptyMessage(106);
            return;
        }
        
        String recvData = convertStreamToString(new ByteArrayInputStream(body));
        
        try {
            // parseResponse catches its own JSONException, so this catch fires only when the body
            // text itself is not a JSON object.
            JSONObject jsonObject = new JSONObject(recvData);
            parseResponse(jsonObject);
        } catch (JSONException e) {
            LogUtil.error("LoginRequest", "onReceiveData is JSONException" + e.toString());
            handler.sendEmptyMessage(106);
        }
    }
    
    @Override
    public void onTimeOut(int reCode, String msg) {
        // Timeouts are reported as 103, separate from connection errors and general failures.
        handler.sendEmptyMessage(103);
    }
    
    /**
     * The task handle is ignored, so this class keeps no reference to the running task and cannot
     * cancel it.
     */
    @Override
    public void setTaskHandle(Task handle) {}
}
