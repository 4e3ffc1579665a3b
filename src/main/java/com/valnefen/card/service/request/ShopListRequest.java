/*
 * Fetches the list of organisations for the current account and delivers it to a Handler split
 * into two groups, one for each response array. createHttpTask writes uuid, account id and the
 * caller's request type into the inherited request body and builds a POST task with this object as
 * callback. onReceiveData turns the reply bytes into JSON for parseShopList, which checks for
 * result code "0000" and reads the "contract" and "uncontract" arrays of responseBody into
 * CardInfo lists. Success sends 113 with a map of both lists; parse or server failures send 114,
 * connection errors 102 and timeouts 103.
 */
package com.valnefen.card.service.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.card.view.model.CardInfo;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商家列表
 */
public class ShopListRequest extends BaseRequest implements ByteCallback,
        TaskCreator, TaskSettings, HeaderInjector
{
    private Context context;
    
    private Handler handler;
    
    /**
     * Sent unchanged as the requestType field of the request body.
     */
    private String requestType;
    
    public ShopListRequest(Context context, Handler handler, String requestType)
    {
        super(context);
        this.context = context;
        this.handler = handler;
        this.requestType = requestType;
    }
    
    @Override
    public HttpTaskInterface createHttpTask()
    {
        try
        {
            // All three fields must be in requestBody before createRequestBody runs below, since
            // that call serializes the body.
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            requestBody.put("accountId", AuthConfig.getAccountId(context));
            requestBody.put("requestType", requestType);
        }
        catch (JSONException e)
        {
            LogUtil.error("NewCardGetShopListRequest",
                    "createHttpTask is JSONException" + e.toString());
            // A JSON error here sends 114; the method still goes on to build and return the task.
            handler.sendEmptyMessage(114);
        }
        
        HttpTaskInterface task = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, context, this);
        task.setUrl("http://bss.cardservice.example/BSS/org/v2_1/selectRecommendOrg.do");
        task.setHeaderInjector(this);
        // Serializes the body filled in above; timer and timeout come from BaseRequest.
        task.setRequestBody(createRequestBody(requestBody));
        task.setTimer(timer);
        task.setTimeout(timeout);
        task.setTaskSettings(this);
        return task;
    }
    
    @Override
    public void onConnError(int resultCode, String message)
    {
        handler.sendEmptyMessage(102);
    }
    
    @Override
    public void onError(int resultCode, String message)
    {
        handler.sendEmptyMessage(114);
    }
    
    @Override
    public void onReceiveData(byte[] data)
    {
        // A null or zero-length reply is treated as a failure and reported as 114.
        if (null != data && data.length > 0)
        {
            String stringInfo = convertStreamToString(new ByteArrayInputStream(
                    data));
            
            try
            {
                // Text that is not a JSON object throws here and is reported as 114 by the catch
                // below.
                JSONObject jsonObject = new JSONObject(stringInfo);
                parseShopList(jsonObject);
            }
            catch (JSONException e)
            {
                LogUtil.error("NewCardGetShopListRequest",
                        "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(114);
            }
        }
        else
        {
            handler.sendEmptyMessage(114);
        }
    }
    
    @Override
    public void onTimeOut(int resultCode, String message)
    {
        handler.sendEmptyMessage(103);
    }
    
    /**
     * 解析商家信息
     * 
     * @param jsonObject
     *            服务器返回的JSON对象
     */
    private void parseShopList(JSONObject jsonObject)
    {
        LogUtil.debug("NewCardGetShopListRequest", "jsonObject = "
                + jsonObject.toString());
        // On success both keys are always put, so a receiver finds two lists even when one or both
        // are empty.
        Map<String, List<CardInfo>> map = new HashMap<String, List<CardInfo>>();
        List<CardInfo> cardContList = new ArrayList<CardInfo>(); // 已签约机构列表
        List<CardInfo> cardUnContList = new ArrayList<CardInfo>();// 未签约机构列表
        JSONArray jsonArray = null; // JSON数组
        JSONObject jsonObj = null; // JSON对象
        CardInfo cardInfo = null; // 机构信息对象
        // Defaults to the empty string, so a reply without message or resultCode fails the "0000"
        // check below.
        String rsltCode = ""; // 返回码
        try
        {
            if (jsonObject.has("message"))
            {
                JSONObject jsonMessage = jsonObject.getJSONObject("message");
                if (jsonMessage.has("resultCode"))
                {
                    rsltCode = jsonMessage.optString("resultCode");
                }
            }
            LogUtil.debug("NewCardGetShopListRequest", " = "
                    + rsltCode);
            // Unlike the empty 114 messages, this one carries the raw result code string as obj,
            // for example "1001", so the receiver can tell a server refusal from a parse error.
            if (!rsltCode.equals("0000"))
            {
                Message message = handler.obtainMessage();
                message.what = 114;
                message.obj = rsltCode;
                handler.sendMessage(message);
                return;
            }
            
            // A reply with code "0000" but no responseBody still succeeds, delivering two empty
            // lists.
            if (jsonObject.has("responseBody"))
            {
                JSONObject responseBody = jsonObject.getJSONObject("responseBody");
                if (responseBody.has("contract"))
                {
                    // getJSONArray throws if "contract" is not an array, which sends 114 and drops
                    // any entries already read.
                    jsonArray = responseBody.getJSONArray("contract");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        // A fresh CardInfo per element keeps list entries from sharing state.
                        cardInfo = new CardInfo();
                        // An element that is not a JSON object throws and fails the whole parse,
                        // not just that entry.
                        jsonObj = jsonArray.getJSONObject(i);
                        if (jsonObj.has("address"))
                        { 
                            cardInfo.setAddress(jsonObj.optString("address"));
                        }
                        if (jsonObj.has("status"))
                        {
                            // Status is kept as a string here, with no numeric parsing.
                            cardInfo.setStatus(jsonObj.optString("status"));
                            
                        }
                        if (jsonObj.has("orgId"))
                        {
                            cardInfo.setOrgId(jsonObj.optString("orgId"));
                            
                        }
                        if (jsonObj.has("orgName"))
                        {
                            cardInfo.setOrgName(jsonObj.optString("orgName"));
                        }
                        if (jsonObj.has("shortName"))
                        {
                            cardInfo.setShortName(jsonObj.optString("shortName"));
                        }
                        if (jsonObj.has("logoImg"))
                        {
                            cardInfo.setLogoImg(jsonObj.optString("logoImg"));
                            
                        }
                        if (jsonObj.has("bizLicenceProvince"))
                        { // 机构所在省
                            cardInfo.setBizLicenceProvince(jsonObj.optString("bizLicenceProvince"));

                        }
                        if (jsonObj.has("bizLicenceCity"))
                        { // 所在市
                            cardInfo.setBizLicenceCity(jsonObj.optString("bizLicenceCity"));

                        }
                        if (jsonObj.has("isContract"))
                        { // 是否签约服务
                            // optInt yields 0 when isContract is not numeric.
                            cardInfo.setIsContract(jsonObj.optInt("isContract"));

                        }
                        if (jsonObj.has("memberCardType"))
                        { // 会员卡类型
                            cardInfo.setMemberCardType(jsonObj.optInt("memberCardType"));

                        }
                        // An entry's group comes from the array it was read from, not from its
                        // isContract value.
                        cardContList.add(cardInfo);
                    }
                }
                // The field mapping in this loop matches the contract loop, so a field added to
                // one must be added to the other to keep both lists alike.
                if (responseBody.has("uncontract"))
                {
                    // Reuses the same local variable; the contract entries are already in
                    // cardContList by this point.
                    jsonArray = responseBody.getJSONArray("uncontract");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        cardInfo = new CardInfo();
                        jsonObj = jsonArray.getJSONObject(i);
                        if (jsonObj.has("address"))
                        { 
                            cardInfo.setAddress(jsonObj.optString("address"));
                        }
                        if (jsonObj.has("status"))
                        {
                            cardInfo.setStatus(jsonObj.optString("status"));
                            
                        }
                        if (jsonObj.has("orgId"))
                        {
                            cardInfo.setOrgId(jsonObj.optString("orgId"));
                            
                        }
                        if (jsonObj.has("orgName"))
                        {
                            cardInfo.setOrgName(jsonObj.optString("orgName"));
                        }
                        if (jsonObj.has("shortName"))
                        {
                            cardInfo.setShortName(jsonObj.optString("shortName"));
                        }
                        if (jsonObj.has("logoImg"))
                        {
                            cardInfo.setLogoImg(jsonObj.optString("logoImg"));
                            
                        }
                        if (jsonObj.has("bizLicenceProvince"))
                        { // 机构所在省
                            cardInfo.setBizLicenceProvince(jsonObj.optString("bizLicenceProvince"));

                        }
                        if (jsonObj.has("bizLicenceCity"))
                        { // 所在市
                            cardInfo.setBizLicenceCity(jsonObj.optString("bizLicenceCity"));

                        }
                        if (jsonObj.has("isContract"))
                        { // 是否签约服务
                            cardInfo.setIsContract(jsonObj.optInt("isContract"));

                        }
                        if (jsonObj.has("memberCardType"))
                        { // 会员卡类型
                            cardInfo.setMemberCardType(jsonObj.optInt("memberCardType"));

                        }
                        // Entries keep the order they have in the "uncontract" array.
                        cardUnContList.add(cardInfo);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            // Any JSON error discards both partially filled lists, so the receiver never sees a
            // half-parsed result.
            LogUtil.error("NewCardGetShopListRequest",
                          "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(114);
            return;
        }
        map.put("contract", cardContList);
        map.put("uncontract", cardUnContList);
        Message message = handler.obtainMessage();
        message.obj = map;
        // Reached only when the result code was "0000" and both arrays, where present, parsed
        // completely.
        message.what = 113;
        handler.sendMessage(message);
    }
    
    @Override
    public void setTaskHandle(Task handle)
    {
        
    }
    
}
