/*
 * Routes results posted to the child fragment by message code onto its UI, much like the category
 * detail handler, plus a theme refresh code. Both load results first end the pull-to-refresh
 * header. A failed load with no goods hides the recommend section and grid rather than showing an
 * empty-state view.
 */
package com.valnefen.view.page.hotsale;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

class ChildFragmentHandler extends Handler {
	final ChildFragment fragment;

	ChildFragmentHandler(ChildFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		switch (msg.what) {
		case 252:
			fragment.showTheme();
			break;
		case 256:
			if (fragment.stickyNavLayout != null) {
				fragment.stickyNavLayout.onHeaderRefreshComplete();
			}
			fragment.closeLoadDialog();
			// msg.obj must be the goods List; arg1 is passed through unchanged to setProData.
			fragment.setProData((List) msg.obj, msg.arg1);
			break;
		case 257:
			fragment.isPullRefresh = false;
			if (fragment.stickyNavLayout != null) {
				fragment.stickyNavLayout.onHeaderRefreshComplete();
			}
			fragment.closeLoadDialog();
			fragment.loadMoreLayout.setVisibility(View.INVISIBLE);
			if (fragment.goodsInfos == null || fragment.goodsInfos.size() == 0) {
				fragment.recommendLayout.setVisibility(View.GONE);
				fragment.gridView.setVisibility(View.GONE);
				// The footer is hidden only when the failure was a first-page load.
				if (!fragment.isFooter) {
					fragment.scrollView.setShowFooter(false);
				}
			}
			break;
		case 232:
			// close dialog
			fragment.closeLoadDialog();
			fragment.addShopCartFailed(msg);
			break;

		case 231:
			fragment.closeLoadDialog();
			fragment.showToast("加入购物车成功", 0);
			if (fragment.currGoodHolder != null && fragment.currInfo != null) {
				fragment.adapter.setShopCartView(fragment.currGoodHolder,
						fragment.currInfo);
			} else {
				fragment.adapter.notifyDataSetChanged();
			}
			// The value 1 is passed through to doAnim; with no helper, neither an animation nor a
			// count update follows.
			if (fragment.animationUtil != null) {
				fragment.animationUtil.doAnim(fragment.drawable,
						fragment.start_location, 1);
			}
			break;
		case 10:
			fragment.scrollView.scrollTo(0, 0);
			break;
		case 260:
			// Unlike the category detail handler, this code only clears the drawable.
			fragment.drawable = null;
			break;
		case 261:
			if (fragment.animationUtil != null) {
				fragment.drawable = null;
				fragment.animationUtil.clean();
			}
			break;
		default:
			break;
		}
	}
}
