package com.valnefen.b.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.base.CouponMapper;
import com.valnefen.product.request.CategoryRequest;
import com.valnefen.net.request.CheckAppConfigRequest;
import com.valnefen.data.DaoManager;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.vo.Category;

import java.util.List;

public class CategoryPresenter extends CouponMapper {

	private Context context3;

	public CategoryPresenter(Context context) {
		super(context);
		context3 = context;
	}


	/**
	 * 保存商品类别
	 */

	private void saveCategories(List<Category> list) {
		DaoManager.getInstance2(context3).getScanTable().clearAll();
		DaoManager.getInstance2(context3).getScanTable().insertCategories(list);
	}

	/**
	 * 检查应用配置，商品分类有更新时再请求分类信息
	 */
	public void loadCategories() {
		// The config check comes first; categories are requested only when the config status is 2.
		CheckAppConfigRequest request = new CheckAppConfigRequest(context3, handler);
		HttpTaskManager.getInstance().submit(request);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 188 carries the category list to store; 192 carries an Integer config status.
		switch (msg.what) {
		case 188:
			saveCategories((List<Category>) msg.obj);
			break;
		case 192:
			// Unboxing throws NullPointerException if msg.obj is null.
			int configStatus = (Integer) msg.obj;
			switch (configStatus) {
			case 2:// 商品分类有更新
				// This submits the CategoryRequest, despite the method name.
				loadAdvertisement();
				break;
			}
		}
	}

	/**
	 * 请求商品分类信息
	 */
	public void loadAdvertisement() {
		CategoryRequest request = new CategoryRequest(context3, handler);
		HttpTaskManager.getInstance().submit(request);
	}

	/**
	 * 检查应用配置(商品分类有更新时请求分类)
	 */
	public void check(Handler handler) {
		loadCategories();
	}

	/**
	 * 更新商品分类
	 */
	public void update(Handler handler) {
		loadAdvertisement();
	}
}
