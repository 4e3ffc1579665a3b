/*
 * Applies the results of the hot-sale list's background work, writing straight into
 * HotSaleListFragment's views and fields. Goods-list results end whichever refresh is active,
 * chosen by the fragment's isFooter flag, and then fill the grid or show the no-data layout.
 * Banner results show or hide the ad strip. Add-to-cart results update one row or the whole
 * adapter, and two codes only open or close the loading dialog.
 */
package com.valnefen.view.page.hotsale;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.valnefen.auth.AuthConfig;
import com.valnefen.utils.AnalyticsUtils;

import java.util.List;
import java.util.Map;

class HotSaleListMessageHandler extends Handler {
    final HotSaleListFragment fragment;

    HotSaleListMessageHandler(HotSaleListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void dispatchMessage(Message message) {
        // The superclass runs the message's callback or handleMessage first, and the switch below
        // then handles the code.
        super.dispatchMessage(message);
        switch (message.what) {
            case 178:
                // isFooter separates a load-more from a pull-down refresh, so only the matching
                // refresh indicator is completed.
                if (this.fragment.isFooter) {
                    this.fragment.pullToRefreshView.onFooterRefreshComplete();
                    this.fragment.scrollView.setCurrentState(1);
                } else {
                    this.fragment.pullToRefreshView.onHeaderRefreshComplete();
                    // Here timing is sent only for header loads, while the 179 path sends it for
                    // every load.
                    AnalyticsUtils.sendTiming(this.fragment.getActivity(), "UB-06", "优惠商品列表", "user=" + AuthConfig.getAccountId(this.fragment.getActivity()));
                }

                this.fragment.closeLoadDialog();
                // obj must be a Map, and arg1 is passed through unchanged.
                this.fragment.setProData((Map) message.obj, message.arg1);
                break;
            case 179:
                this.fragment.isPullRefresh = false;
                if (this.fragment.isFooter) {
                    this.fragment.pullToRefreshView.onFooterRefreshComplete();
                    this.fragment.scrollView.setCurrentState(1);
                } else {
                    this.fragment.pullToRefreshView.onHeaderRefreshComplete();
                }

                this.fragment.closeLoadDialog();
                AnalyticsUtils.sendTiming(this.fragment.getActivity(), "UB-06", "优惠商品列表", "user=" + AuthConfig.getAccountId(this.fragment.getActivity()));
                // The grid gives way to the no-data layout only when no goods are held at all, so
                // a failed load-more keeps the goods already shown.
                if (this.fragment.goodsInfos == null || this.fragment.goodsInfos.size() == 0) {
                    this.fragment.gridView.setVisibility(View.GONE);
                    this.fragment.load_nodata_lay.setVisibility(View.VISIBLE);
                }
                break;
            case 180:
                this.fragment.showBanner((List) message.obj);
                break;
            case 181:
                // The banner and header line are hidden only if no ads are held, so earlier
                // banners stay visible after a later failure.
                if (this.fragment.adInfos == null || this.fragment.adInfos.size() == 0) {
                    this.fragment.banner.setVisibility(View.GONE);
                    this.fragment.headerLine.setVisibility(View.GONE);
                }
                break;
            case 231:
                this.fragment.closeLoadDialog();
                this.fragment.showToast("加入购物车成功", 0);
                // When both a current holder and a goods item are remembered, only that row's cart
                // view is updated. Otherwise the whole adapter is redrawn.
                if (this.fragment.currHolder != null && this.fragment.currGoodsInfo != null) {
                    this.fragment.adapter.setShopCartView(this.fragment.currHolder, this.fragment.currGoodsInfo);
                } else {
                    this.fragment.adapter.notifyDataSetChanged();
                }
                break;
            case 232:
                this.fragment.closeLoadDialog();
                // The whole message is handed over, so addShopCartFailed can read any of its
                // fields.
                this.fragment.addShopCartFailed(message);
                break;
            case 233:
                this.fragment.createLoadingDialog(this.fragment.getActivity(), "", false, false);
                break;
            case 234:
                this.fragment.closeLoadDialog();
        }
    }
}
