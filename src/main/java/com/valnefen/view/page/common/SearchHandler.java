/*
 * Runs the search screen's updates on its handler thread, chosen by message code. List results
 * arrive in msg.obj and are stored on SearchActivity before it redraws. Code 10001 saves
 * activity.keyWordInfo to history and opens SearchResultActivity. Codes not listed are ignored.
 */
package com.valnefen.view.page.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.valnefen.model.AuthToken;

import java.util.List;

/**
 * 
 * 搜索页消息处理：热门关键词、联想词、弹出键盘、开始搜索
 */
class SearchHandler extends Handler{

	final SearchActivity activity;
	
	SearchHandler(SearchActivity activity){
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 199:// 热门关键词
			// msg.obj must be a List of AuthToken; because the cast is unchecked, a wrong element
			// type fails only when that element is used.
			activity.hotKeyList = (List<AuthToken>) msg.obj;
			activity.setHotKey();
			break;
		case 201:// 联想词
			activity.thinkList = (List<AuthToken>) msg.obj;
			activity.setWordFill();
			break;
		case 202:// 联想词失败
			// thinkList is cleared in place, so it must already be non-null.
			activity.thinkList.clear();
			activity.setWordFill();
			break;
		case 10000:// 弹出键盘
			activity.showInputWindow(activity.edit_search);
			break;
		case 10001:// 开始搜索：记入历史，打开搜索结果
			activity.closeLoadDialog();
			activity.saveHistory(activity.keyWordInfo);
			activity.setHistory();
			Intent intent = new Intent(activity, SearchResultActivity.class);
			intent.putExtra("keyWordInfo", activity.keyWordInfo);
			// 38 is the request code that SearchActivity's result handling receives when the
			// results screen returns.
			activity.startActivityForResult(intent, 38);
			break;
		}
	}
}
