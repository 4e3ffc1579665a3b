/*
 * Shows the account's balance and a paged list of balance entries, first from locally stored data
 * and then from the server. onCreate finds the views, fills them from the database, asks the
 * user-info presenter for the first page through handler, and registers a receiver that repeats
 * that request when a wallet-change broadcast arrives. onSuccess takes a result map and either
 * replaces the list (refresh) or appends to it (load-more), as chosen by isFooter. A page with
 * fewer than 12 rows is treated as the last one, so load-more is switched off in both the pull
 * view and the scroll view.
 */
package com.valnefen.view.page.user;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.base.ServiceProvider;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ProductInfo;
import com.valnefen.model.UserInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.ListViewUtils;
import com.valnefen.utils.NetUtil;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.adapter.WalletAdapter;
import com.valnefen.view.page.common.MyScrollView;
import com.valnefen.view.page.common.pullrefresh.PullAndPushToRefreshView;
import com.valnefen.view.page.hotsale.OnBorderListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 零钱
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyWalletActivity extends BaseActivity implements
        PullAndPushToRefreshView.OnHeaderRefreshListener, PullAndPushToRefreshView.OnFooterRefreshListener, PullAndPushToRefreshView.OnFooterAnimationListener, OnBorderListener {
    private static final String TAG = "MyWalletActivity";
    private WalletAdapter adapter;
    private ListView mListView;
    private LinearLayout bottomLay;
    private TextView totalView;
    private TextView noMoreView;
    private WalletChangeReceiver broadCast;
    PullAndPushToRefreshView pullToRefreshView;
    MyScrollView scrollView;
    /**
     * Rows shown by the adapter. initData replaces this with the stored rows, and onSuccess either
     * appends a page to it or swaps in the received list, which may be null.
     */
    List<ProductInfo> walletInfos = new ArrayList<ProductInfo>();
    boolean isPullRefresh = true;
    /**
     * Set while a load-more page is pending. onSuccess reads it to choose between append and
     * replace, and onNetWorkError reads it to choose which refresh indicator to close.
     */
    boolean isFooter;
    int offset = 0;
    /**
     * Receives the replies to the fetchUserInfoPage requests made here and in the receiver.
     */
    Handler handler = new MyWalletMessageHandler(this);

    /**
     * 处理数据逻辑
     */
    private void initData() {
        // The total is first taken from the stored UserInfo of the current account, so a value
        // shows before any network reply.
        UserInfo userInfo = DaoManager2.getInstance(getApplicationContext()).getAdTable()
                .getUserInfo(AuthConfig.getCurrentAccount(getApplicationContext()));
        totalView.setText(userInfo.getPageIndex());
        // The stored rows replace the initial empty list, so the adapter is given them below.
        walletInfos = DaoManager2.getInstance(getApplicationContext()).getGoodsStockTable().queryAll();
        // Offline, no loading indicator is shown and no request is sent, so the page keeps the
        // stored rows.
        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
            showLoading(false);

            ServiceProvider.getInstance(getApplicationContext())
                    .getUserInfoPresenter().fetchUserInfoPage(handler, 0, false);
        }
        adapter.setInfos(walletInfos);
        // This is the same 12-row threshold that onSuccess uses. A stored list of 12 or more rows
        // may have more pages, so load-more is enabled in both views.
        if (walletInfos.size() >= 12) {
            pullToRefreshView.setShowFooter(true);
            scrollView.setShowFooter(true);
            noMoreView.setVisibility(View.GONE);
        }
        // The list height is recomputed after its data changes, as onSuccess also does after each
        // result.
        ListViewUtils.setListViewHeight(mListView);
        setNodataIsShow();
    }

    /**
     * 初始化图面控件
     */
    private void initView() {
        mTitTextView = (TextView) findViewById(R.id.title);
        mTitTextView.setText("我的零钱包");
        mTitTextView.setTextColor(Color.parseColor("#000000"));
        mRightTxt = (TextView) findViewById(R.id.right_txt);
        mRightTxt.setText("提现");
        mRightTxt.setTextColor(Color.parseColor("#ff8000"));
        mRightTxt.setVisibility(View.VISIBLE);
        mRightTxt.setOnClickListener(this);
        mBackView = (ImageView) findViewById(R.id.back);
        mBackView.setOnClickListener(this);
        mBackView.setVisibility(View.VISIBLE);
        scrollView = (MyScrollView) findViewById(R.id.ScrollView);
        scrollView.setOnBorderListener(this);
        // Load-more stays off in the scroll view until initData or onSuccess sees a full page,
        // even though the pull view's footer is enabled just below.
        scrollView.setShowFooter(false);
        noMoreView = (TextView) findViewById(R.id.no_more);
        noMoreView.setVisibility(View.GONE);
        pullToRefreshView = (PullAndPushToRefreshView) findViewById(R.id.refresh);
        pullToRefreshView.setShowHeader(true);
        pullToRefreshView.setShowFooter(true);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        pullToRefreshView.setAnimationListener(this);
        totalView = (TextView) findViewById(R.id.value);
        load_nodata_lay = findViewById(R.id.load_nodata);
        bottomLay = (LinearLayout) findViewById(R.id.bottom);
        mListView = (ListView) findViewById(R.id.listView);
        adapter = new WalletAdapter(this);
        mListView.setAdapter(adapter);
        // Item clicks go to a separate listener that holds a reference to this activity.
        mListView.setOnItemClickListener(new MyWalletItemClickListener(this));
    }

    /**
     * 处理零钱余额及明细的返回结果
     *
     * @param result 返回数据
     */
    final void onSuccess(Map<String, Object> result) {
        // The balance key is optional. When it is absent, the total keeps its previous text.
        if (result.containsKey("balance"))
            totalView.setText((String) result.get("balance"));
        noMoreView.setVisibility(View.GONE);
        // Without a balanceList key, the rows and footers stay unchanged and only isFooter is
        // reset at the end.
        if (result.containsKey("balanceList")) {
            List<ProductInfo> list = (List<ProductInfo>) result.get("balanceList");
            // Load-more branch. This early return skips the reset at the end of the method, so
            // isFooter is cleared here too.
            if (isFooter) {
                if (list == null || (list != null && list.size() == 0)) {
                    noMoreView.setVisibility(View.VISIBLE);
                    pullToRefreshView.setShowFooter(false);
                    scrollView.setShowFooter(false);
                    isFooter = false;
                    return;
                }
                // A short page, for example 7 rows against the 12-row threshold, is still appended
                // but ends paging: both footers are turned off and the no-more note is shown.
                if (list.size() < 12) {
                    pullToRefreshView.setShowFooter(false);
                    scrollView.setShowFooter(false);
                    noMoreView.setVisibility(View.VISIBLE);
                }
                walletInfos.addAll(list);
            } else {
                // Refresh branch. The received list replaces the current rows and can be null,
                // which the checks below treat as empty.
                if (walletInfos != null)
                    walletInfos.clear();
                walletInfos = list;
                if (walletInfos == null || walletInfos.size() < 12) {
                    pullToRefreshView.setShowFooter(false);
                    scrollView.setShowFooter(false);
                    // For a short refreshed list, the no-more note appears only with at least 5
                    // rows. With 1 to 4 rows it stays hidden.
                    if (walletInfos != null && walletInfos.size() >= 5)
                        noMoreView.setVisibility(View.VISIBLE);
                } else {
                    pullToRefreshView.setShowFooter(true);
                    scrollView.setShowFooter(true);
                }
            }
            if (walletInfos != null && walletInfos.size() > 0) {
                bottomLay.setVisibility(View.VISIBLE);
                load_nodata_lay.setVisibility(View.GONE);
                // On append, only notifyDataSetChanged is called. A replacement first hands the
                // new list to the adapter with setInfos.
                if (isFooter)
                    adapter.notifyDataSetChanged();
                else {
                    adapter.setInfos(walletInfos);
                    adapter.notifyDataSetChanged();
                }
            } else {
                bottomLay.setVisibility(View.GONE);
                noMoreView.setVisibility(View.GONE);
                load_nodata_lay.setVisibility(View.VISIBLE);
            }
            ListViewUtils.setListViewHeight(mListView);
        }
        // Cleared on every path that gets past the empty-page return, so the next result is
        // treated as a refresh unless isFooter is set again.
        isFooter = false;
        setNodataIsShow();
    }

    /**
     * On the wallet-change action, reloads the total from the stored UserInfo and, when online,
     * requests page 0 again. Unlike initData, it shows no loading indicator.
     */
    class WalletChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.valnefen.wallet.change")) {//接收零钱变化
                // 获取当前用户信息
                UserInfo userInfo = DaoManager2.getInstance(getApplicationContext()).getAdTable()
                        .getUserInfo(AuthConfig.getCurrentAccount(getApplicationContext()));
                totalView.setText(userInfo.getPageIndex());
                if (NetUtil.isNetworkAvailable(getApplicationContext())) {
                    ServiceProvider.getInstance(getApplicationContext())
                            .getUserInfoPresenter().fetchUserInfoPage(handler, 0, false);
                }
            }
        }

    }

    /**
     * The loading dialog is closed before finish so it is not left open over a closing activity.
     */
    private void returnPage() {
        closeLoadDialog();
        finish();
    }

    /**
     * Chooses between the bottom area and the empty-data view from walletInfos, with null counted
     * as empty. In the empty case the no-more note is hidden as well.
     */
    final void setNodataIsShow() {
        if (walletInfos != null && walletInfos.size() > 0) {
            bottomLay.setVisibility(View.VISIBLE);
            load_nodata_lay.setVisibility(View.GONE);
        } else {
            bottomLay.setVisibility(View.GONE);
            noMoreView.setVisibility(View.GONE);
            load_nodata_lay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd() {
        // After the footer animation, the content scrolls a further 20 dp, converted to pixels,
        // below its current position.
        scrollView.smoothScrollTo(0, scrollView.getScrollY() + DensityUtil.dpToPx(getApplicationContext(), 20.0F));
    }

    @Override
    public void onBottom() {
        // Reaching the bottom starts the pull view's footer refresh only once that view has been
        // created.
        if (pullToRefreshView != null) {
            scrollView.setCurrentState(4);
            pullToRefreshView.footerRefreshing();
        }
    }

    @Override
    public void onTop() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                returnPage();
                break;
            case R.id.right_txt:
                Intent intent = new Intent(this, DistillWalletActivity.class);
                // The withdraw page receives the balance exactly as displayed, under the
                // totalWallet extra.
                intent.putExtra("totalWallet",totalView.getText().toString());
                startActivity(intent);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
        // initData uses views found by initView, so the two must run in this order.
        initData();
        // 动态注册零钱变化广播
        broadCast = new WalletChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valnefen.wallet.change");
        // Matched by unregisterReceiver in onDestroy.
        registerReceiver(broadCast, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadCast != null) {
            unregisterReceiver(broadCast);
        }
    }

    @Override
    public void onFooterRefresh(PullAndPushToRefreshView view) {
        // Load-more runs as a task posted to the pull view with a 1000 ms delay.
        pullToRefreshView.postDelayed(new MyWalletLoadMoreTask(this), 1000);
    }

    @Override
    public void onHeaderRefresh(PullAndPushToRefreshView view) {
        // Refresh also runs as a delayed task, 1000 ms after the header gesture.
        pullToRefreshView.postDelayed(new MyWalletRefreshTask(this), 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the page and the method returns false. Other keys go to the
                // superclass.
                returnPage();
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    @Override
    public void onNetWorkError() {
        // The indicator to close depends on whether the failed request was a load-more or a
        // refresh.
        if (isFooter) {
            pullToRefreshView.onFooterRefreshComplete();
            scrollView.setCurrentState(1);
        } else {
            pullToRefreshView.onHeaderRefreshComplete();
        }
        closeLoadDialog();
        setNodataIsShow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the time since onResume under TAG.
        countPageTime(startTime, TAG, startDate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start time and date for the page-time report made in onPause.
        startTime = System.currentTimeMillis();
        startDate = DateUtils.currentDateTime();
    }

}
