/*
 * Caches page configuration rows in the local point-info table and turns a cached row into
 * MyPageInfo entries. requestPageUpdate and requestPageList queue PageContentRequest tasks with
 * the inherited handler. Code 211 inserts each returned ShopCategory and then, like 212, forwards
 * the payload to the Handler given to requestPageList. loadPageList reads the row stored under
 * "B-15" for a type and parses its JSON content; as a side effect, it writes two URLs to
 * preferences.
 */
package com.valnefen.b.c.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.base.CouponMapper;
import com.valnefen.request.PageContentRequest;
import com.valnefen.data.DaoManager;
import com.valnefen.model.ShopCategory;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.vo.MyPageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的主页配置操作
 * 
 */
public class PageConfigHandler extends CouponMapper {

	private Context context;
	/**
	 * Set only by requestPageList, so replies to requestPageUpdate go to whatever Handler an
	 * earlier requestPageList stored, or to none.
	 */
	private Handler replyHandler;

	public PageConfigHandler(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 211:
			// Rows are inserted before forwarding, and the same msg.obj is handed on.
			savePageConfigs((List<ShopCategory>) msg.obj);

			if (replyHandler != null) {
				Message newMsg = new Message();
				newMsg.what = 211;
				newMsg.obj = msg.obj;
				replyHandler.sendMessage(newMsg);
			}
			break;
		case 212:
			if (replyHandler != null) {
				Message newMsg = new Message();
				newMsg.what = 212;
				newMsg.obj = msg.obj;
				replyHandler.sendMessage(newMsg);
			}
			break;
		}
	}

	private void savePageConfigs(List<ShopCategory> list) {
		// 保存数据库操作
		if ((list != null) && (list.size() > 0)) {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				// A plain insert per row; whether a repeated row replaces or duplicates depends on
				// the table.
				DaoManager.getInstance2(context).getPointInfoTable().insert(list.get(i));
			}
		}
	}

	/**
	 * 获取我的主页列表内容操作
	 *
	 * @return void
	 */
	public List<MyPageInfo> loadPageList(int type) {
		// Returns null when no row exists; parsePageList can also return null.
		ShopCategory info = DaoManager.getInstance2(context).getPointInfoTable()
				.find("B-15", type);
		if(info!=null){
			return parsePageList(info.getContent());
		}else{
			return null;
		}

	}

	/**
	 * 查找指定页面配置
	 */
	public ShopCategory findPageConfig(String type, int acountId) {
		return DaoManager.getInstance2(context).getPointInfoTable().find(type, acountId);
	}

	/**
	 * 请求更新主页配置
	 * 
	 * @return void
	 */
	public void requestPageUpdate() {
		String clientUpdateTime = PrefsUtil.getInstance(context).getString("page_update_time",
				"1970-01-01 00:00:00");

		// Sends the stored page_update_time, defaulting to the epoch, with an empty page id and
		// account 0.
		PageContentRequest request = new PageContentRequest(context, handler, "", clientUpdateTime, 0);

		HttpTaskManager.getInstance().addTask(request);
	}

	/**
	 * 我的主页内容请求
	 * 
	 * @return void
	 */
	public void requestPageList(String pageId, String info,int account, Handler hander) {
		// info takes the argument position that requestPageUpdate fills with the update time.
		this.replyHandler = hander;
		PageContentRequest request = new PageContentRequest(context, handler, pageId, info,account);
		HttpTaskManager.getInstance().addTask(request);
	}

	private List<MyPageInfo> parsePageList(String result) {
		List<MyPageInfo> list = null;

		// json数据解析
		try {
			JSONObject reObj = new JSONObject(result);
			if (reObj.has("profileContent")) {
				// optString returns the array's JSON text, which is reparsed, so profileContent
				// may be either a JSON array or a string holding one.
				JSONArray reArr = new JSONArray(reObj.optString("profileContent"));

				// Null is returned when profileContent is absent or its array is empty.
				if ((reArr != null) && (reArr.length() > 0)) {
					list = new ArrayList<MyPageInfo>();
					for (int i = 0; i < reArr.length(); i++) {
						MyPageInfo oneInfo = new MyPageInfo();
						// A non-object element throws JSONException, ending the loop; the entries
						// built before it are still returned by the catch path.
						JSONObject jo = reArr.getJSONObject(i);

						if (jo.has("pageId")) {
							oneInfo.setPageId(jo.optString("pageId"));
						}
						if (jo.has("icon")) {
							oneInfo.setIcon(jo.optString("icon"));
						}
						if (jo.has("title")) {
							oneInfo.setTitle(jo.optString("title"));
						}
						if (jo.has("titleColor")) {
							oneInfo.setTitleColor(jo.optString("titleColor"));
						}
						if (jo.has("subTitle")) {
							oneInfo.setSubTitle(jo.optString("subTitle"));
						}
						if (jo.has("subTitleColor")) {
							oneInfo.setSubTitleColor(jo.optString("subTitleColor"));
						}
						if (jo.has("prompt")) {
							oneInfo.setPrompt(jo.optInt("prompt"));
						}

						if (jo.has("isHaveSubPage")) {
							oneInfo.setIsHaveSubPage(jo.optInt("isHaveSubPage"));
						}

						if (jo.has("subPage")) {
							oneInfo.setSubPage(jo.optString("subPage"));
						}

						if (jo.has("isShow")) {
							oneInfo.setIsShow(jo.optString("isShow"));
						}

						// h5设置
						if (jo.has("isUseH5")) {
							oneInfo.setIsUseH5(jo.optInt("isUseH5"));
						}

						if (jo.has("url")) {
							oneInfo.setUrl(jo.optString("url"));
						}

						// Only a non-empty url for page id "B-24" or "B-23" is copied to
						// wallet_key or order_url, and each parse rewrites these preferences.
						if (!StringUtils.isEmpty(oneInfo.getUrl())) {
							if ("B-24".equals(oneInfo.getPageId())) {
								PrefsUtil.getInstance(context).putString("wallet_key",
										oneInfo.getUrl());
							} else if ("B-23".equals(oneInfo.getPageId())) {
								PrefsUtil.getInstance(context).putString("order_url",
										oneInfo.getUrl());
							}
						}

						list.add(oneInfo);
					}
				}
			}
		} catch (JSONException e) {
			// If the outer object fails to parse, list is still null and null is returned.
			LogUtil.debug("PageOperation", "parseResultJsonObject = " + e.toString());
		}

		return list;
	}

	/**
	 * 检查主页配置缓存是否需要更新
	 */
	public void check() {
		// Alias for requestPageUpdate.
		requestPageUpdate();
	}

	public List<MyPageInfo> getInfos(int type) {
		// Alias for loadPageList.
		return loadPageList(type);
	}
}
