/*
 * Sends one shipping-address operation, chosen by the operateType fixed in the constructor, and
 * reports the result to the Handler. createHttpTask puts the uuid and that operation's fields into
 * requestBody, then sets up a POST task that calls back into this object. parseResponse picks the
 * success code and payload by operateType. Every failure path goes through sendResultMessage,
 * which picks the matching failure code and puts a text in obj. Connection errors and timeouts
 * send 102 and 103 instead.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.AddressInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.HttpTaskManager.RequestType;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;
import com.valnefen.view.util.PageJsonSpell;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址管理请求
 */
public class TicketRequest extends BaseRequest implements ByteCallback,
		TaskCreator, TaskSettings, HeaderInjector {
	private Context context;
	private Handler handler;
	/**
	 * The values 1 to 5 have their own behaviour. Type 5 sends no address fields and expects a
	 * JSON array back.
	 */
	private int operateType;
	/**
	 * May be null. For types 1 to 4 the address fields are then skipped in the body. parseResponse
	 * hands this same object back for types 3 and 4.
	 */
	private AddressInfo address;

	public TicketRequest(Context context, Handler handler, int operateType,
			AddressInfo address) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.operateType = operateType;
		this.address = address;
	}

	@Override
	public HttpTaskInterface createHttpTask() {
		try {
			requestBody.put("uuid",
					AuthConfig.getCurrentUuid(context));
			// If a put fails, sendResultMessage reports the exception text as obj, and the task is
			// still built and returned below.
			putAddressParams();
		} catch (JSONException ex) {
			LogUtil.error("ManagerAddressRequest",
					"createHttpTask is JSONException" + ex.toString());
			sendResultMessage(ex.toString());
		}
		HttpTaskInterface httpTask = HttpTaskManager.getInstance()
				.createTask(RequestType.POST_REQUEST, context, this);
		httpTask.setUrl("http://bss.example/BSS/userAddress/manageAddress.do");
		httpTask.setHeaderInjector(this);
		httpTask.setRequestBody(createRequestBody(requestBody));
		httpTask.setTimer(timer);
		httpTask.setTimeout(timeout);
		httpTask.setTaskSettings(this);
		return httpTask;
	}

	/**
	 * 跟操作类型与地址相关的参数
	 * 
	 * @throws JSONException
	 */
	private void putAddressParams() throws JSONException {
		// Types 1 and 2 send the full address, and type 2 also sends addressId. Types 3 and 4 send
		// only addressId. Type 5, or any other value, sends only operateType.
		requestBody.put("operateType", operateType);
		switch (operateType) {
		case 1:
			if (address != null) {
				requestBody.put("province",
						address.getProvince());
				requestBody.put("city", address.getCity());
				requestBody.put("area",
						address.getArea());
				requestBody.put("streetAddress",
						address.getAddress());
				requestBody.put("postcode",
						address.getPostcode());
				requestBody.put("recipient", address.getName());
				requestBody.put("mobilephone",
						address.getPhone());
			}
			break;

		case 2:
			if (address != null) {
				requestBody.put("addressId",
						address.getAddressId());
				requestBody.put("province",
						address.getProvince());
				requestBody.put("city", address.getCity());
				requestBody.put("area",
						address.getArea());
				requestBody.put("streetAddress",
						address.getAddress());
				requestBody.put("postcode",
						address.getPostcode());
				requestBody.put("recipient", address.getName());
				requestBody.put("mobilephone",
						address.getPhone());
			}
			break;

		case 3:
			if (address != null) {
				requestBody.put("addressId",
						address.getAddressId());
			}
			break;

		case 4:
			if (address != null) {
				requestBody.put("addressId",
						address.getAddressId());
			}
			break;

		}
	}

	/**
	 * 根据不同类型的操作返回不同的消息
	 * 
	 * @param retMsg
	 *            错误消息
	 */
	private void sendResultMessage(String retMsg) {
		Message msg = handler.obtainMessage();
		// Each failure code is one above its success code in parseResponse: 1 gives 218/217, 2
		// gives 224/223, 3 gives 226/225, 4 gives 220/219 and 5 gives 222/221. For any other
		// operateType, what is not set here.
		switch (operateType) {
		case 1:
			msg.what = 218;
			break;
		case 2:
			msg.what = 224;
			break;
		case 3:
			msg.what = 226;
			break;
		case 4:
			msg.what = 220;
			break;
		case 5:
			msg.what = 222;
			break;
		}
		msg.obj = retMsg;
		handler.sendMessage(msg);
	}

	@Override
	public void setTaskHandle(Task task) {

	}

	@Override
	public void onConnError(int taskID, String content) {
		handler.sendEmptyMessage(102);
	}

	@Override
	public void onError(int taskID, String content) {
		// The text from the task layer is passed on as the obj of the failure message.
		sendResultMessage(content);
	}

	@Override
	public void onTimeOut(int taskID, String content) {
		handler.sendEmptyMessage(103);
	}

	@Override
	public void onReceiveData(byte[] buff) {
		if (buff != null && buff.length > 0) {
			InputStream in = new ByteArrayInputStream(buff);
			String ret = convertStreamToString(in);
			try {
				JSONObject jsonObject = new JSONObject(ret);
				parseResponse(jsonObject);
			} catch (JSONException e) {
				LogUtil.error("ManagerAddressRequest",
						"onReceiveData is JSONException" + e.toString());
				sendResultMessage(e.toString());
			}
		} else {
			// An empty or null reply fails with this fixed text as obj.
			sendResultMessage("data is empty!");
		}

	}

	private void parseResponse(JSONObject jsonObject) {
		LogUtil.debug("ManagerAddressRequest", "jsonObject = "
				+ jsonObject.toString());
		String resultCode = "";
		// msg is obtained up front but sent only at the end. Failure paths send their own message
		// through sendResultMessage instead, so this one is never sent for them.
		Message msg = handler.obtainMessage();
		List<AddressInfo> addressList = new ArrayList<AddressInfo>();
		try {
			if (jsonObject.has("message")) {
				JSONObject messageObj = jsonObject
						.getJSONObject("message");
				if (messageObj.has("resultCode")) {
					resultCode = messageObj
							.optString("resultCode");
				}
			}
			LogUtil.debug("ManagerAddressRequest", "resultCode = " + resultCode);
			if (!resultCode.equals("0000")) {
				// A failing server code becomes the obj of the type-specific failure message.
				sendResultMessage(resultCode);
				return;
			}
			// For an operateType outside 1 to 5, no case matches and msg is sent below with what
			// and obj left unset.
			switch (operateType) {
			case 1:
				JSONObject addressObj = jsonObject
						.getJSONObject("responseBody");
				msg.obj = parseAddress(addressObj);
				msg.what = 217;
				break;
			case 2:
				JSONObject updateObj = jsonObject.getJSONObject("responseBody");
				msg.obj = parseAddress(updateObj);
				msg.what = 223;
				break;
			case 3:
				// Types 3 and 4 do not read responseBody; they return the request's own address.
				// Type 3 first stamps its update time with the current date and time.
				address.setUpdateTime(DateUtils.currentDateTime());
				msg.obj = address;
				msg.what = 225;
				break;
			case 4:
				msg.obj = address;
				msg.what = 219;
				break;
			case 5:
				JSONArray addressArray = jsonObject
						.getJSONArray("responseBody");
				// An empty array still sends 221, with an empty list.
				if (addressArray != null && addressArray.length() > 0) {
					for (int i = 0; i < addressArray.length(); i++) {
						addressList.add(parseAddress(addressArray
								.getJSONObject(i)));
					}
				}
				msg.obj = addressList;
				msg.what = 221;
				break;
			}
		} catch (JSONException ex) {
			LogUtil.error("ManagerAddressRequest",
					"parseResultJsonObject JSONException: " + ex.toString());
			sendResultMessage(ex.toString());
			return;
		}
		handler.sendMessage(msg);
	}

	/**
	 * @description 解析Address
	 *
	 * @param obj
	 *            地址json对象
	 * @return 地址对象
	 * @throws JSONException
	 */
	private AddressInfo parseAddress(JSONObject obj) throws JSONException {
		AddressInfo resultObj = new AddressInfo();
		if (obj.has("addressId")) {
			resultObj.setAddressId(obj.optString("addressId"));
		}
		if (obj.has("province")) {
			resultObj.setProvince(obj.optString("province"));
		}
		if (obj.has("city")) {
			resultObj.setCity(obj.optString("city"));
		}
		if (obj.has("area")) {
			resultObj.setArea(obj.optString("area"));
		}
		if (obj.has("streetAddress")) {
			resultObj.setAddress(obj
					.optString("streetAddress"));
		}
		if (obj.has("postcode")) {
			resultObj.setPostcode(obj.optString("postcode"));
		}
		if (obj.has("recipient")) {
			resultObj.setName(obj.optString("recipient"));
		}
		if (obj.has("mobilephone")) {
			resultObj.setPhone(obj.optString("mobilephone"));
		}
		if (obj.has("isDefault")) {
			resultObj
					.setIsDef(obj.optInt("isDefault"));
		}
		if (obj.has("accountId")) {
			resultObj.setAccount(obj.optString("accountId"));
		}
		// The update time comes from modifyTime, else from createTime, else from the current time.
		// For example, a reply with only createTime uses that value.
		if (obj.has("modifyTime")) {
			resultObj.setUpdateTime(obj
					.optString("modifyTime"));
		} else if (obj.has("createTime")) {
			resultObj.setUpdateTime(obj
					.optString("createTime"));
		} else {
			resultObj.setUpdateTime(DateUtils.currentDateTime());
		}
		if (obj.has("addressLabel")) {
			resultObj.setAddressLabel(obj
					.optString("addressLabel"));
		}
		// longitude is stored through setRemark, latitude through setTag, and stores is passed
		// through PageJsonSpell.createStroesJson into setExtra.
		if (obj.has("longitude")) {
			resultObj.setRemark(obj.optString("longitude"));
		}
		if (obj.has("latitude")) {
			resultObj.setTag(obj.optString("latitude"));
		}
		if (obj.has("stores")) {
			resultObj.setExtra(PageJsonSpell.createStroesJson(obj
					.optString("stores")));
		}
		return resultObj;
	}
}
