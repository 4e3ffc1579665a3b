/*
 * Sends wallet and order requests and relays their result codes to the caller's Handler held in
 * callback. Wallet replies (237) also cache the balance and the product list. An order reply
 * (1118) is saved on the inherited executor by ConsumeSaveTask, which reads this object's context,
 * cardId and cancelled fields and ends by calling sendConsumeSummary, so the caller gets code 1118
 * with records and totals read back from the tables.
 */
package com.valnefen.b.c.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.PassCardApplication;
import com.valnefen.auth.AuthConfig;
import com.valnefen.base.CouponMapper;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ConsumeInfo;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.model.ProductInfo;
import com.valnefen.request.ConsumeListRequest;
import com.valnefen.request.DistillWalletRequest;
import com.valnefen.request.WalletListRequest;
import com.valnefen.utils.dialog.HttpTaskManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsumeHandler extends CouponMapper {

	/**
	 * Package-visible so ConsumeSaveTask can reach it, like cardId and cancelled.
	 */
	Context context;

	/**
	 * Set by requestOrderList; the save task files totals under it and reports for it.
	 */
	String cardId;

	private Handler callback;

	/**
	 * Set by cancel and cleared by each requestOrderList.
	 */
	boolean cancelled;

	private int mode;

	/**
	 * When false, a 237 reply empties the goods stock table before saving; when true the new
	 * products are added to what is there.
	 */
	private boolean refresh;

	public ConsumeHandler(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Hands the reply to the inherited executor instead of saving it inside handleMessage.
	 */
	private void runSaveTask(Map<String, Object> result) {
		ConsumeSaveTask task = new ConsumeSaveTask(this, result);
		executor.execute(task);
	}

	public void cancel() {
		cancelled = true;
	}

	public void setCallback(Handler callback) {
		this.callback = callback;
	}

	/**
	 * Keeps callback, mode and refresh for the reply; the request itself gets the inherited
	 * handler.
	 */
	public void requestBalanceList(Handler callback, int mode, boolean refresh) {
		this.callback = callback;
		this.mode = mode;
		this.refresh = refresh;
		WalletListRequest request = new WalletListRequest(context, handler, mode);
		HttpTaskManager.getInstance().execute(request);
	}

	public void requestDetail(Handler callback, String id) {
		this.callback = callback;
		DistillWalletRequest request = new DistillWalletRequest(context, handler, id);
		HttpTaskManager.getInstance().execute(request);
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		switch (msg.what) {
			// The caller is told before anything is cached. Example: with refresh false and a list
			// of three products, the stock table is emptied and three rows are saved.
			case 237:// WalletListRequest,DistillWalletRequest成功保存
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				if (callback != null) {
					Message message = callback.obtainMessage();
					message.obj = map;
					message.what = 237;
					callback.sendMessage(message);
				}

				if (map.containsKey("balance")) {
					String balance = (String) map.get("balance");

					DaoManager2.getInstance(PassCardApplication.getInstance()).getAdTable().saveBalance(balance);
				}
				if (map.containsKey("balanceList")) {

					if (!refresh) {
						DaoManager2.getInstance(context).getGoodsStockTable().clear();
					}
					int size = 0;
					List<ProductInfo> balanceList = (List<ProductInfo>) map.get("balanceList");
					if (balanceList != null && (size = balanceList.size()) > 0) {
						for (int i = 0; i < size; i++) {
							ProductInfo product = balanceList.get(i);
							DaoManager2.getInstance(context).getGoodsStockTable().save(product);
						}
					}
				}
				break;
			case 238:// WalletListRequest,DistillWalletRequest 失败
				if (callback != null) {
					Message message = callback.obtainMessage();
					message.obj = msg.obj;
					message.what = 238;
					callback.sendMessage(message);
				}
				break;
			case 247:
				if (callback != null) {
					Message message = callback.obtainMessage();
					message.obj = msg.obj;
					message.what = 247;
					callback.sendMessage(message);
				}
				break;
			case 248:
				if (callback != null) {
					Message message = callback.obtainMessage();
					message.obj = msg.obj;
					message.what = 248;
					callback.sendMessage(message);
				}
				break;
			// Not forwarded here: the caller's 1118 comes later from sendConsumeSummary, with arg1
			// set to 1.
			case 1118:// 消费保存
				runSaveTask((Map<String, Object>) msg.obj);
				break;
			case 1119:
				if (callback != null) {
					Message message = callback.obtainMessage();
					message.obj = msg.obj;
					message.what = 1119;
					callback.sendMessage(message);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the summary from local tables only. Without a member card the total and last visit
	 * are empty strings; flag is passed on as arg1.
	 */
	public void sendConsumeSummary(String cardId, int flag) {
		// 查询卡内消费记录
		String ownerId = DaoManager2.getInstance(context).getUserTable().resolveUser(cardId);
		List<ConsumeInfo> records = DaoManager2.getInstance(context).getReceivedTable().queryOrders(cardId, ownerId);

		// 查询个人汇总信息
		String tempAccount = AuthConfig.getAccountId(context);
		MemberCardInfo memberCard = DaoManager2.getInstance(context).getUserTable().findMemberCard(tempAccount,
				cardId);
		String totalPrice = "";
		String lastCountTime = "";
		if (memberCard != null) {
			totalPrice = String.valueOf(memberCard.getLastConsume());
			lastCountTime = memberCard.getLastVisitTime();
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("records", records);
		map.put("totalConsumePrice", totalPrice);
		map.put("lastCountTime", lastCountTime);

		if (callback != null) {
			Message message = callback.obtainMessage();
			message.arg1 = flag;
			message.obj = map;
			message.what = 1118;
			callback.sendMessage(message);
		}
	}

	/**
	 * 请求卡内订单列表
	 * 
	 * @param cardId
	 * @param startOrderTime
	 * @param endOrderTime
	 */
	public void requestOrderList(String cardId, String startOrderTime, String endOrderTime) {
		// cardId must be set here because the save task reads it when the reply arrives; clearing
		// cancelled lets a new request report after an earlier cancel.
		this.cardId = cardId;
		cancelled = false;

		ConsumeListRequest request = new ConsumeListRequest(context,
				"http://bss.cardservice.example/BSS/onlineOrder/selectOrderList.do", handler);
		request.setOrgId(cardId);
		request.setStartOrderTime(startOrderTime);
		request.setEndOrderTime(endOrderTime);
		HttpTaskManager.getInstance().execute(request);
	}

	/**
	 * 零钱包记录，同 requestBalanceList
	 */
	public void queryWallet(Handler callback, int mode, boolean refresh) {
		requestBalanceList(callback, mode, refresh);
	}
}
