/*
 * Sends one POST that changes a favorite and reports only success or failure to the handler.
 * Callers set the operation, org, favorite type, activity and product, either through the setters
 * or the one-letter methods that write the same fields, and then the task is created from them.
 * createHttpTask also looks up the current user's member card for the org and adds its card id
 * when one is stored. A message.resultCode of "0000" posts 1105 with no payload, and any other
 * code posts 1106 carrying it. Connection errors post 102 and timeouts 103.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteManageRequest extends BaseRequest implements ByteCallback,TaskCreator,TaskSettings,HeaderInjector{
	/**Context*/
	private final Context context;
	/**处理器*/
	private final Handler handler;
	/**访问接口*/
	private final String url;
	/**
	 * These fields are filled only through the setters below, which must run before
	 * createHttpTask; ints left unset go out as 0.
	 */
	private int operateType;
	private String orgId;
	private int favorType;
	private String activityId;
	private String productId;
	
	public FavoriteManageRequest(Context context, String url, Handler handler) {
		super(context);
		this.context = context;
		this.url = url;
		this.handler = handler;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setFavorType(int favorType) {
		this.favorType = favorType;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	@Override
	public void onConnError(int arg0, String arg1) {
		handler.sendEmptyMessage(102);
	}

	@Override
	public void onError(int arg0, String arg1) {
		handler.sendEmptyMessage(1106);
	}

	@Override
	public void onReceiveData(byte[] result) {
		if(result!=null && result.length>0){
			String resultStr = convertStreamToString(new ByteArrayInputStream(result));
			try {
				JSONObject jsonObject = new JSONObject(resultStr);
				
				parseResult(jsonObject);
				
			} catch (JSONException e) {
				LogUtil.error("FavoriteManageRequest", "onReceiveData is JSONException" + e.toString());
				handler.sendEmptyMessage(1106);
			}
		}else{
			handler.sendEmptyMessage(1106);
		}
	}

	@Override
	public void onTimeOut(int arg0, String arg1) {
		handler.sendEmptyMessage(103);
	}
	
	@Override
	public HttpTaskInterface createHttpTask() {
		try {
			requestBody.put("uuid", AuthConfig.getUuid(context));
			requestBody.put("operateType", operateType);
			requestBody.put("orgId", orgId);
			// The lookup uses the current user id and orgId; when no card is stored, userCardId is
			// left out of the body.
			MemberCardInfo cardInfo = DaoManager2.getInstance(context).getMemberCardDao().queryMemberCard(AuthConfig.getUserId(context), orgId);
			if(cardInfo!=null){
				requestBody.put("userCardId", cardInfo.getUserCardId());
			}
			requestBody.put("favorType", favorType);
			requestBody.put("favorActivityId", activityId);
			// favorProductId is sent only for a non-empty productId, while favorActivityId is
			// always put as it was set.
			if(!StringUtils.isEmpty(productId)){
				requestBody.put("favorProductId", productId);
			}
		} catch (JSONException e) {
			LogUtil.error("FavoriteManageRequest", "createHttpTask is JSONException" + e.toString());
			// A JSONException posts 1106, yet the task is still built and returned with the keys
			// put so far.
			handler.sendEmptyMessage(1106);
		}

		HttpTaskInterface task = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context,
                this);
		task.setUrl(url);
		task.setHeaderInjector((HeaderInjector) this);
		task.setRequestBody(createRequestBody(requestBody));
		task.setTimer(timer);
		task.setTimeout(timeout);
		task.setTaskSettings((TaskSettings) this);

		return task;
	}
	
	@Override
	public void setTaskHandle(Task handle) {
		
	}
	
	private void parseResult(JSONObject jsonObject){
		LogUtil.debug("FavoriteManageRequest", "jsonObject = " +jsonObject.toString());
		String resultCode = "";
		try {
			if (jsonObject.has("message")) {
				JSONObject message = jsonObject.getJSONObject("message");
				if (message.has("resultCode")) {
					resultCode = message.optString("resultCode");
					}
				}

			LogUtil.debug("FavoriteManageRequest", "resultCode = " +resultCode);
			// A reply without message or resultCode also fails this check, since resultCode then
			// stays empty.
			if (!resultCode.equals("0000")) {
				Message msg = handler.obtainMessage();
				msg.obj = resultCode;
				msg.what = 1106;
				handler.sendMessage(msg);
				return;
			}
			
		} catch (JSONException e) {
			LogUtil.error("FavoriteManageRequest", "parseResultJsonObject JSONException: "+e.toString());
			handler.sendEmptyMessage(1106);
			return;
		}
		// Success carries no obj, so the handler learns only that the change went through.
		Message msg = handler.obtainMessage();
		msg.what = 1105;
		handler.sendMessage(msg);
	}
	
	/**
	 * The one-letter methods repeat the setters: a(int) sets operateType, a(String) orgId, b(int)
	 * favorType, b(String) activityId and c(String) productId.
	 */
	public void a(int operateType) {
		this.operateType = operateType;
	}
	
	public void a(String orgId) {
		this.orgId = orgId;
	}
	
	public void b(int favorType) {
		this.favorType = favorType;
	}
	
	public void b(String activityId) {
		this.activityId = activityId;
	}
	
	public void c(String productId) {
		this.productId = productId;
	}
}
