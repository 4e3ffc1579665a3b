/*
 * Loads the next page of search results. It keeps the scroll position, closes the loading dialog
 * and cancels all pending HTTP tasks. It then requests more items starting at the current result
 * count, or hides the load-more bar and shows a no-network toast.
 */
package com.valnefen.view.page.common;

import android.view.View;

import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.dialog.HttpTaskManager;

class SearchResultLoadMoreRunnable implements Runnable{
	
	final SearchResultActivity activity;
	
	SearchResultLoadMoreRunnable(SearchResultActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.scrollView.scrollTo(0, activity.scrollView.getScrollY());
		activity.closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		if (NetUtil.isNetworkAvailable(PassCardApplication.getInstance())) {
			// Marks this as a load-more request, which SearchResultHandler checks before hiding
			// the footer on failure.
			activity.isFooter = true;
			if(activity.keyWord.getType()==2){
				activity.query(activity.keyWord,activity.resultInfos.size());
			}else{
				if(activity.isSelAllOrg){
					// Searching all merchants passes "0" and an empty store id instead of mOrgId
					// and mStoreId; replies go to the activity's handler.
					activity.homePageOperation.queryCategoryGoods(activity.handler,"0","",activity.resultInfos.size(), activity.currCategoryId, activity.categoryLevel);
				}else{
					activity.homePageOperation.queryCategoryGoods(activity.handler,
							activity.mOrgId,
							activity.mStoreId,activity.resultInfos.size(), activity.currCategoryId,
							activity.categoryLevel);
				}
			}
		} else {
			activity.loadMoreLayout.setVisibility(View.INVISIBLE);
			activity.showToast(R.string.contact_network_no_net_tip, 0);
		}
	}

}
