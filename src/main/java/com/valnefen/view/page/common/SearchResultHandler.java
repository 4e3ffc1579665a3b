/*
 * Turns SearchResultActivity's message codes into UI updates on that activity. On search success
 * (203, 256) the goods list goes to setResultInfos. On failure (204, 257) it shows a toast and, if
 * nothing is listed yet, an empty state. The remaining codes handle cart-add feedback, the loading
 * dialog, animation cleanup, the cart count refresh and scrolling back to the top.
 */
package com.valnefen.view.page.common;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.valnefen.model.GoodsInfo;

import java.util.List;

/**
 * 
 * 搜索结果处理
 */
class SearchResultHandler extends Handler{

	final SearchResultActivity activity;
	
	SearchResultHandler(SearchResultActivity activity){
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {

		case 203:// 搜索成功
		case 256:
				// For codes 203 and 256, msg.obj must be a List of GoodsInfo; the cast is
				// unchecked.
				List<GoodsInfo> list = (List<GoodsInfo>) msg.obj;
				activity.setResultInfos(list);
			break;
		case 204:// 搜索失败
		case 257:
			activity.closeLoadDialog();
			activity.showToast("搜索失败，请稍后重试！",0);
			activity.loadMoreLayout.setVisibility(View.INVISIBLE);
			// Empty-state views appear only when no results exist yet; a failure while loading
			// more keeps the list already shown.
			if((activity.resultInfos==null || activity.resultInfos.size()==0)){
				// Keyword type 2 uses the generic no-data layout; other types choose a message by
				// whether all merchants or a single merchant is being searched.
				if(activity.keyWord.getType()==2){
					activity.load_nodata_lay.setVisibility(View.VISIBLE);
				}else{
					if(activity.isSelAllOrg){
						//搜所有商家
						activity.noOrgDateView.setVisibility(View.GONE);
						activity.noCategoryDateView.setVisibility(View.VISIBLE);
					}else{
						//搜单个商家
						activity.noCategoryDateView.setVisibility(View.GONE);
						activity.noDataTextView.setText(activity.mOrgName+"在此分类下暂无商品，逛逛其他商家吧~");
						activity.noOrgDateView.setVisibility(View.VISIBLE);
					}
				}
				activity.resulListView.setVisibility(View.GONE);
				activity.cartLay.setVisibility(View.GONE);
				// isFooter is set by SearchResultLoadMoreRunnable, so the footer is hidden only
				// when the failed request was not a load-more.
				if(!activity.isFooter){
					activity.scrollView.setShowFooter(false);
				}
			}
			break;
			//购物车添加
		case 231:
			activity.closeLoadDialog();
			activity.showToast("加入购物车成功",0);
			// The single-row update needs both the holder and the item; if either is missing, the
			// whole list is refreshed instead.
			if(activity.currHolder!=null && activity.currInfo!=null){
				activity.resultAdapter.setShopCartView(activity.currHolder, activity.currInfo);
			}else{
				activity.resultAdapter.notifyDataSetChanged();
			}
			// Without an animation helper, setNum refreshes the cart count at once.
			if(activity.animationUtil != null){
				activity.animationUtil.doAnim(activity.drawable, activity.start_location, 2);
			}else{
				activity.setNum();
			}
			break;
		case 232:
			activity.closeLoadDialog();
			activity.addShopCartFailed(msg);
			break;
		case 233://显示加载框
			activity.createLoadingDialog(activity,"",false,false,false);
			break;
		case 234://关闭加载框
			activity.closeLoadDialog();
			break;
		case 261://清除动画资源
			if(activity.animationUtil != null){
				activity.drawable = null;
				activity.animationUtil.clean();
			}
			break;
		case 260: //刷新购物车数量
			activity.drawable = null;
			activity.setNum();
			break;
			
		case 10002: //滚动到顶
			activity.scrollView.scrollTo(0, 0);
			break;
		}
	}
}
