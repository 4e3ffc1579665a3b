/*
 * Sends a new membership card to the server as a POST and reports the outcome to a Handler as
 * Android Messages. The constructor keeps the caller's JSON body; createHttpTask adds the device
 * id and, when available, two location fields, then builds the task with this object as callback,
 * header injector and settings. onReceiveData turns the reply bytes into JSON for parseResult,
 * which checks the result code and, on "0000", converts the response body through parseMemberCard.
 * Success sends 119 with a MemberCardInfo, failures send 120, connection errors 102 and timeouts
 * 103.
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

public class MemberAddRequest extends BaseRequest implements ByteCallback,
        TaskCreator, TaskSettings, HeaderInjector
{
    /**
     * Used to read the device id, to create the HTTP task and to look up the account id stored on
     * the parsed card.
     */
    private Context context;
    
    /**
     * Receives every outcome of this request as a Message whose what field tells the cases apart.
     */
    private Handler handler;
    
    public MemberAddRequest(Context context, Handler handler,
            JSONObject jsonObject)
    {
        super(context);
        this.context = context;
        this.handler = handler;
        // The caller's JSONObject reference is stored, so the fields added in createHttpTask
        // change that same object.
        this.requestBody = jsonObject;
    }
    
    @Override
    public HttpTaskInterface createHttpTask()
    {
        try
        {
			// The device id is always added; the two location fields below are optional.
			requestBody.put("deviceId", PriceFormatter.getDeviceId(context));
			// Both fields are written only when both AppUrlConfig values are non-empty, so the
			// body never carries just one of longitude and latitude.
			if (!StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl) && !StringUtils.isEmpty(AppUrlConfig.shopCartUrl)) {
				requestBody.put("longitude", AppUrlConfig.shopCartUrl);
				requestBody.put("latitude", AppUrlConfig.onlineGoodsUrl);
            }
        }
        catch (JSONException e)
        {
            // A JSON error here sends 120 to the handler; the method still goes on to build and
            // return the task.
            LogUtil.error("NewMemberAddRequest",
                    "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(120);
        }
        
        // Passing this object as the callback routes the reply to onReceiveData, onError,
        // onConnError and onTimeOut below.
        HttpTaskInterface task = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, context, this);
        task.setUrl("http://bss.cardservice.example/BSS/cardInfo/addNewCard.do");
        task.setHeaderInjector(this);
        // The body is serialized here, so every field must be put into requestBody before this
        // call or it will not be sent.
        task.setRequestBody(createRequestBody(requestBody));
        // The timer and timeout values are inherited from BaseRequest.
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
        handler.sendEmptyMessage(120);
    }
    
    @Override
    public void onReceiveData(byte[] data)
    {
        // A null or zero-length reply is treated as a failure and reported as 120.
        if (null != data && data.length > 0)
        {
            String stringInfo = convertStreamToString(new ByteArrayInputStream(
                    data));
            
            try
            {
                // Text that is not a JSON object throws here and is reported as 120 by the catch
                // below.
                JSONObject jsonObject = new JSONObject(stringInfo);
                parseResult(jsonObject);
            }
            catch (JSONException e)
            {
                LogUtil.error("NewMemberAddRequest",
                        "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(120);
            }
        }
        else
        {
            handler.sendEmptyMessage(120);
        }
        
    }
    
    @Override
    public void onTimeOut(int resultCode, String message)
    {
        handler.sendEmptyMessage(103);
    }
    
    /**
     * 解析返回的JSON对象
     * 
     * @param jsonObject
     *            JSON对象
     */
    private void parseResult(JSONObject jsonObject)
    {
        LogUtil.debug("NewMemberAddRequest", "jsonObject = "
                + jsonObject.toString());
        // Stays null when the reply has no responseBody, so a success message can carry a null
        // card.
        MemberCardInfo memberCard = null;
        // Defaults to the empty string, so a reply without message or resultCode fails the "0000"
        // check below.
        String rsltCode = ""; // 返回码
        Result result = new Result();
        try
        {
            if (jsonObject.has("message"))
            {
                JSONObject jsonMessage = jsonObject.getJSONObject("message");
                if (jsonMessage.has("resultCode"))
                {
                    rsltCode = jsonMessage.optString("resultCode");
                    result.setResultCode(jsonMessage.optString("resultCode"));
                }
                if (jsonMessage.has("desc"))
                {
                    result.setDesc(jsonMessage.optString("desc"));
                }
            }
            LogUtil.debug("NewMemberAddRequest", " = " + rsltCode);
            // For example resultCode "1001" with desc "card exists" sends 120 with a Result
            // holding both values, while "0000" goes on to parse the card.
            if (!rsltCode.equals("0000"))
            {
                Message message = handler.obtainMessage();
                message.what = 120;
                message.obj = result;
                handler.sendMessage(message);
                return;
            }
            if (jsonObject.has("responseBody"))
            {
                JSONObject responseBody = jsonObject.getJSONObject("responseBody");
                memberCard = parseMemberCard(responseBody);
            }
            
        }
        catch (JSONException e)
        {
            LogUtil.error("NewMemberAddRequest",
                          "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(120);
            return;
        }
        catch (NumberFormatException e)
        {
            // Raised by Integer.parseInt in parseMemberCard when status or coupon is present but
            // not a whole number, e.g. "abc"; the card is then discarded.
            LogUtil.error("NewMemberAddRequest",
                          "parseResultJsonObject NumberFormatException: " + e.toString());
            handler.sendEmptyMessage(120);
            return;
        }
        // Reached only when the result code was "0000" and parsing raised no exception.
        Message message = handler.obtainMessage();
        message.obj = memberCard;
        message.what = 119;
        handler.sendMessage(message);
    }
    
    /**
     * 解析JSON对象
     * 
     * @param jsonObject
     *            服务器返回的会员卡对象
     * @return memberCard
     */
    private MemberCardInfo parseMemberCard(JSONObject jsonObject)
    {
        // Each field is copied only when its key is present; absent keys leave the new object's
        // own defaults.
        MemberCardInfo memberCard = new MemberCardInfo();
        
        if (jsonObject.has("userCardId"))
        {
            memberCard.setUserCardId(jsonObject.optString("userCardId"));
        }
        
        if (jsonObject.has("cardName"))
        {
            memberCard.setCardName(jsonObject.optString("cardName"));
            // The card name also serves as the card title.
            memberCard.setCardTitle(jsonObject.optString("cardName"));
        }
        if (jsonObject.has("cardCode"))
        {
            memberCard.setCardCode(jsonObject.optString("cardCode"));
        }
        if (jsonObject.has("cardId"))
        {
            memberCard.setCardId(jsonObject.optString("cardId"));
        }
        if (jsonObject.has("status"))
        {
            // Status arrives as a string and is parsed, so "3" becomes 3 and a non-numeric value
            // aborts the whole parse.
            memberCard.setStatus(Integer.parseInt(jsonObject.optString("status")));
        }
        if (jsonObject.has("barUrl"))
        {
            memberCard.setBarUrl(jsonObject.optString("barUrl"));
        }
        if (jsonObject.has("logoUrl"))
        {
            memberCard.setLogoUrl(jsonObject.optString("logoUrl"));
        }
        if (jsonObject.has("cardImg"))
        {
            memberCard.setCardImg(jsonObject.optString("cardImg"));
        }
        if (jsonObject.has("orgId"))
        {
            memberCard.setOrgId(jsonObject.optString("orgId"));
        }
        if (jsonObject.has("storeName"))
        {
            memberCard.setStoreName(jsonObject.optString("storeName"));
        }
        if (jsonObject.has("orgName"))
        {
            memberCard.setOrgName(jsonObject.optString("orgName"));
        }
        if (jsonObject.has("orgShortName"))
        {
            memberCard.setOrgShortName(jsonObject.optString("orgShortName"));
        }
        if (jsonObject.has("createTime"))
        {
            memberCard.setCreateTime(jsonObject.optString("createTime"));
        }
        if (jsonObject.has("expirationTime"))
        {
            memberCard.setExpirationTime(jsonObject.optString("expirationTime"));
        }
        if (jsonObject.has("availablePoints"))
        {
            memberCard.setAvailablePoints(jsonObject.optString("availablePoints"));
        }
        if (jsonObject.has("coupon"))
        {
            memberCard.setCoupon(Integer.parseInt(jsonObject.optString("coupon")));
        }
        if (jsonObject.has("memberCardType"))
        {
            // optInt gives 0 when the value cannot be read as a number, while an absent key falls
            // back to type 1 in the else branch.
            memberCard.setMemberCardType(jsonObject.optInt("memberCardType"));
        }else {
			memberCard.setMemberCardType(1);
		}
        if (jsonObject.has("remark"))
        {
            memberCard.setRemark(jsonObject.optString("remark"));
        }
        // 新添加的卡的默认标志
        memberCard.setIsMember(1);
        // These flags are set the same way for every added card, whatever the server returned.
        memberCard.setIsDeleted(0);
        memberCard.setIsShow(1);
        memberCard.setIsActive(1);
        // Ties the card to the account currently stored for this context.
        memberCard.setAccountId(AuthConfig.getAccountId(context));
        return memberCard;
    }
    
    @Override
    public void setTaskHandle(Task handle)
    {
        
    }
    
}
