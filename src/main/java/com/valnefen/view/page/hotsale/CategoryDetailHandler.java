/*
 * Routes results posted to the category detail screen by message code back onto its UI. A goods
 * list is passed from msg.obj and arg1 to setProData. A failed load shows a toast and, when
 * nothing is listed yet, swaps the grid for an empty-state view. Cart results refresh the added
 * item and play the fly-to-cart animation.
 */
package com.valnefen.view.page.hotsale;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.valnefen.R;

import java.util.List;

class CategoryDetailHandler extends Handler {
	final CategoryDetailActivity activity;

	CategoryDetailHandler(CategoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		switch (msg.what) {
		case 256:
			activity.closeLoadDialog();
			// msg.obj is cast to a raw List, so a sender of code 256 must put the goods list
			// there.
			activity.setProData((List) msg.obj, msg.arg1);
			break;
		case 257:
			activity.showToast(R.string.load_data_failed, Toast.LENGTH_SHORT);
			activity.isPullRefresh = false;
			activity.closeLoadDialog();
			activity.loadMoreLayout.setVisibility(View.INVISIBLE);
			if (activity.goodsInfos == null || activity.goodsInfos.size() == 0) {
				// The shared all-merchants flag decides which empty view shows; the
				// single-merchant text includes mOrgName.
				if (IndexFragment.isSelAllOrg) {
					activity.noOrgDateView.setVisibility(View.GONE);
					activity.noCategoryDateView.setVisibility(View.VISIBLE);
				} else {
					activity.noCategoryDateView.setVisibility(View.GONE);
					activity.noDataTextView.setText(activity.mOrgName
							+ "在此分类下暂无商品，逛逛其他商家吧~");
					activity.noOrgDateView.setVisibility(View.VISIBLE);
				}
				activity.gridView.setVisibility(View.GONE);
				activity.cartLay.setVisibility(View.GONE);
				// isFooter is false after a first-page load and true after a load-more, so the
				// footer is hidden only when a first load fails.
				if (!activity.isFooter) {
					activity.scrollView.setShowFooter(false);
				}
			}
			break;
		case 232:
			// close dialog
			activity.closeLoadDialog();
			activity.addShopCartFailed(msg);
			break;

		case 231:
			activity.closeLoadDialog();
			activity.showToast("加入购物车成功", 0);
			if (activity.currGoodHolder != null && activity.currInfo != null) {
				activity.adapter.setShopCartView(activity.currGoodHolder,
						activity.currInfo);
			} else {
				activity.adapter.notifyDataSetChanged();
			}
			// Without an animation helper, the cart count is refreshed straight away with setNum.
			if (activity.animationUtil != null) {
				activity.animationUtil.doAnim(activity.drawable,
						activity.start_location, 2);
			} else {
				activity.setNum();
			}
			break;
		case 10:
			activity.scrollView.scrollTo(0, 0);
			break;
		case 260:
			activity.drawable = null;
			activity.setNum();
			break;
		case 261:
			if (activity.animationUtil != null) {
				activity.drawable = null;
				activity.animationUtil.clean();
			}
			break;
		default:
			break;
		}
	}
}
