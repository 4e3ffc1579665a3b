/*
 * Keeps a locally stored list of AddressInfo records in step with network replies and relays those
 * replies to a caller-supplied Handler. Request methods save that Handler in listenerHandler and
 * queue a request, built with the inherited handler, on HttpTaskManager. handleMessage updates the
 * consume table for 217 (insert), 219 (delete), 221 (replace all), 223 (update) and 225 (set
 * default). It forwards each listed code to listenerHandler as a new Message with the same what
 * and obj. Only one listenerHandler is kept, so the latest request decides who receives every
 * later reply.
 */
package com.valnefen.b.c.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.base.CouponMapper;
import com.valnefen.request.GetStoreListByLatLngRequest;
import com.valnefen.request.TicketRequest;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.AddressInfo;
import com.valnefen.utils.dialog.HttpTaskManager;

import java.util.List;

/**
 * 获取优惠卷分类信息Manager
 * 
 * 
 */
public class CategoryOperation extends CouponMapper {
	private Context context;
	private boolean cached;
	/**
	 * Replaced by each request method. While it is null, all forwarding is skipped.
	 */
	private Handler listenerHandler;

	public CategoryOperation(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * A null or empty list leaves the table unchanged. Otherwise the whole table is cleared and
	 * refilled, so it mirrors the last non-empty reply.
	 */
	private void saveCategories(List<AddressInfo> categorys) {
		if ((categorys != null) && (categorys.size() > 0)) {
			DaoManager2.getInstance(context).getConsumeTable2().clear();
			DaoManager2.getInstance(context).getConsumeTable2()
					.insertAll(categorys);
		}
	}

	/**
	 * Reads only from the table; no request is made.
	 */
	public List<AddressInfo> loadCategories() {
		return DaoManager2.getInstance(context).getConsumeTable2().queryAll();
	}

	public void requestTicketList(Handler listenerHandler, String lng, String lat) {
		this.listenerHandler = listenerHandler;
		// lng comes before lat both here and in the request constructor.
		GetStoreListByLatLngRequest request = new GetStoreListByLatLngRequest(context, handler, lng, lat);
		HttpTaskManager.getInstance().addTask(request);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 219: {
			// 219 answers operateType 4 (delete), 223 operateType 2 (modify), 225 operateType 3 (set default)
			DaoManager2.getInstance(context).getConsumeTable2()
					.deleteByAddressId((AddressInfo) msg.obj);
			if (listenerHandler != null) {
				// A fresh Message is built rather than obtained from listenerHandler, and
				// sendMessage sets its target.
				Message newMsg = new Message();
				newMsg.what = msg.what;
				newMsg.obj = (AddressInfo) msg.obj;
				listenerHandler.sendMessage(newMsg);
			}
			break;
		}
		case 220: {
			if (listenerHandler != null) {
				Message newMsg = new Message();
				newMsg.what = msg.what;
				newMsg.obj = msg.obj;
				listenerHandler.sendMessage(newMsg);
			}
			break;
		}

		case 221: {
			// The list is saved before forwarding, so a receiver calling loadCategories sees the
			// new rows whenever the list was non-empty.
			saveCategories((List<AddressInfo>) msg.obj);
			if (listenerHandler != null) {
				Message newMsg = new Message();
				newMsg.what = msg.what;
				newMsg.obj = msg.obj;
				listenerHandler.sendMessage(newMsg);
			}
			break;
		}
		case 222: {
			if (listenerHandler != null) {
				Message newMsg = new Message();
				newMsg.what = msg.what;
				newMsg.obj = msg.obj;
				listenerHandler.sendMessage(newMsg);
			}
			break;
		}
		case 243: {
			if (listenerHandler != null) {
				Message newMsg = new Message();
				newMsg.what = msg.what;
				newMsg.obj = msg.obj;
				listenerHandler.sendMessage(newMsg);
			}
			break;
		}
		case 244: {
			if (listenerHandler != null) {
				Message newMsg = new Message();
				newMsg.what = msg.what;
				newMsg.obj = msg.obj;
				listenerHandler.sendMessage(newMsg);
			}
			break;
		}
		case 223: {
			AddressInfo category = (AddressInfo) msg.obj;
			DaoManager2.getInstance(context).getConsumeTable2()
					.updateAddress(category);
			if (listenerHandler != null) {
				Message newMsg = new Message();
				newMsg.what = msg.what;
				newMsg.obj = category;
				listenerHandler.sendMessage(newMsg);
			}
			break;
		}
		case 224: {
			if (listenerHandler != null) {
				Message newMsg = new Message();
				newMsg.what = msg.what;
				newMsg.obj = msg.obj;
				listenerHandler.sendMessage(newMsg);
			}
			break;
		}
		case 225: {
			AddressInfo category = (AddressInfo) msg.obj;
			DaoManager2.getInstance(context).getConsumeTable2()
					.setDefaultAddress(category);
			if (listenerHandler != null) {
				Message newMsg = new Message();
				newMsg.what = msg.what;
				newMsg.obj = category;
				listenerHandler.sendMessage(newMsg);
			}
			break;
		}
		case 226: {
			if (listenerHandler != null) {
				Message newMsg = new Message();
				newMsg.what = msg.what;
				newMsg.obj = msg.obj;
				listenerHandler.sendMessage(newMsg);
			}
			break;
		}
		case 217: {
			AddressInfo category = (AddressInfo) msg.obj;
			DaoManager2.getInstance(context).getConsumeTable2()
					.insert(category);
			if (listenerHandler != null) {
				Message newMsg = new Message();
				newMsg.what = msg.what;
				newMsg.obj = category;
				listenerHandler.sendMessage(newMsg);
			}
			break;
		}
		case 218: {
			if (listenerHandler != null) {
				Message newMsg = new Message();
				newMsg.what = msg.what;
				newMsg.obj = msg.obj;
				listenerHandler.sendMessage(newMsg);
			}
			break;
		}
		}
	}

	public void requestCategories(int cityId, Handler handler, boolean cached) {
		this.cached = cached;
		this.listenerHandler = handler;
		// A null category is passed here; requestCategoryDetail sends the same request type with a
		// category.
		TicketRequest request = new TicketRequest(context, this.handler, cityId, null);
		HttpTaskManager.getInstance().addTask(request);
	}

	public void requestCategoryDetail(int cityId, AddressInfo category,
			Handler handler) {
		this.listenerHandler = handler;
		TicketRequest request = new TicketRequest(context, this.handler, cityId, category);
		HttpTaskManager.getInstance().addTask(request);
	}

	/**
	 * 按经纬度获取定位门店，结果(243/244)交给listenerHandler
	 */
	public void register(Handler listenerHandler, String lng, String lat) {
		requestTicketList(listenerHandler, lng, lat);
	}

	public List<AddressInfo> getAddressList() {
		return loadCategories();
	}

	public void submitInfo(int cityId, AddressInfo category, Handler handler) {
		// The supplied handler becomes listenerHandler for every later reply.
		requestCategoryDetail(cityId, category, handler);
	}
}
