/*
 * Runs the search screen: a text box, a stored history list of up to ten keywords, a pager of
 * hot-keyword grids and a suggestion list. onCreate registers a broadcast receiver and builds the
 * views. initData then attaches the shared handler to the store operation and starts the
 * hot-keyword query, whose replies arrive on that handler. History is held twice: searcHistory
 * mirrors the stored table, and searcShowHistory is the adapter's copy with a trailing "clean all"
 * item. Hot keywords are cut into pages of six, one GridView per page, with a row of dots marking
 * the current page.
 */
package com.valnefen.view.page.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.base.ServiceProvider;
import com.valnefen.b.c.operation.StoreOperation;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.AuthToken;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.NetUtil;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.adapter.HistoryListAdapter;
import com.valnefen.view.page.adapter.ThinkKeyAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SearchActivity extends BaseActivity implements
		HistoryListAdapter.OnDeleteListener {
	private String startDate;
	private static final String TAG = "SearchActivity";
	/**
	 * Message codes for the handler; STRAT_SEARCH is posted by onResume after a reload.
	 */
	private static final int SHOW_INPUTWINDOW = 10000;
	private static final int STRAT_SEARCH = 10001;

	ImageView imgClean;// 清除
	EditText edit_search;
	LinearLayout searchLay;
	LinearLayout thinkLay;
	private LinearLayout hotLay;
	LinearLayout historyLay;

	private StoreOperation operation;

	HistoryListAdapter adapter;// 搜索历史适配器
	private ListViewForScrollView hisListView;// 搜索历史
	private ListView thinkListView;
	AuthToken keyWordInfo;
	/**
	 * The newest entry sits at index 0; saveHistory keeps at most ten.
	 */
	Stack<AuthToken> searcHistory = new Stack<AuthToken>();// 搜索历史数组
	/**
	 * Holds the same entries plus one sentinel item whose token is the clean_all string. The
	 * history adapter and onDelete index into this list.
	 */
	Stack<AuthToken> searcShowHistory = new Stack<AuthToken>();// 搜索历史数组

	private ViewPager adViewPager;// 热门关键字
	private List<View> gridViewlist = new ArrayList<View>();// 网格，热门关键字
	private ImageView[] imageViews;
	private SearchPagerAdapter adPageAdapter;
	private LinearLayout viewPagerContent;// 热门关键字
	private LinearLayout viewGroup;
	private ImageView imageView;
	List<AuthToken> hotKeyList = new ArrayList<AuthToken>();// 热门关键字
	/**
	 * Start index of the next page while getGridView cuts hotKeyList into pages.
	 */
	private int next = 0;

	private ThinkKeyAdapter thinkKeyAdapter;
	List<AuthToken> thinkList = new ArrayList<AuthToken>();
	boolean isStartThink = true;

	/**
	 * Set by onReload and consumed once by the next onResume.
	 */
	private boolean isReload = false;

	private long startTime;
	Handler handler = new SearchHandler(this);

	private final class SearchPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			// 当前页面被选中后，给所有的页面对应的小圆点一个特定的颜色值
			for (int i = 0; i < imageViews.length; i++) {
				// Indexes imageViews by page position, so it relies on initCirclePoint having
				// built one dot per page.
				imageViews[position]
						.setBackgroundResource(R.drawable.dian_red);

				/**
				 * i != position 的时候，说明没有被选中，设置position小圆点的颜色为浅色(白色)，如果被选中，则设置为红色
				 */
				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.dian_white);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The fast-click guard returns before the base class sees the click as well.
		if (FastClickChecker.isFastClick())
			return;

		super.onClick(v);

		switch (v.getId()) {
		case R.id.img_clean:
			// Clearing the text and then forcing focus and the keyboard leaves the user ready to
			// type a new keyword.
			edit_search.setText("");
			edit_search.requestFocus();
			edit_search.setFocusable(true);
			edit_search.setFocusableInTouchMode(true);
			showInputWindow(edit_search);
			break;
		case R.id.cancel:
			hideInputWindow(v);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check keeps destroy from calling unregisterReceiver when no receiver was set.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onNetWorkError() {
		closeLoadDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request 38 that carries data also closes this screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 38:
				if (data != null) {
					finish();
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The start time and date are paired with onPause, which passes both to countPageTime.
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();

		if (isReload) {
			if (NetUtil.isNetworkAvailable(getApplicationContext())) {
				showLoading(false);
				// The search restarts half a second later through the handler. isReload is cleared
				// even without network, so each onReload triggers at most one attempt.
				handler.sendEmptyMessageDelayed(STRAT_SEARCH, 500);
			}

			isReload = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		countPageTime(startTime, TAG, startDate);
	}

	@Override
	public void onReload() {
		super.onReload();
		isReload = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_dialog);

		registerBroadCast();
		initView();
		initData();
	}

	private void initView() {
		searchLay = (LinearLayout) findViewById(R.id.search_lay);
		searchLay.requestFocus();
		hotLay = (LinearLayout) findViewById(R.id.hot_lay);
		// The hot and history sections start hidden; setHotKey and setHistory show them when they
		// have items.
		hotLay.setVisibility(View.GONE);
		historyLay = (LinearLayout) findViewById(R.id.history_lay);
		historyLay.setVisibility(View.GONE);
		thinkLay = (LinearLayout) findViewById(R.id.think_lay);
		historyLay.setVisibility(View.GONE);

		imgClean = (ImageView) findViewById(R.id.img_clean);
		imgClean.setOnClickListener(this);
		imgClean.setVisibility(View.GONE);
		edit_search = (EditText) findViewById(R.id.edit);
		// Labels the keyboard's action key for search; the editor-action listener handles the
		// press.
		edit_search.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH);

		// 键盘监听
		edit_search
				.setOnEditorActionListener(new SearchEditorActionListener(this));

		// 输入框焦点监听
		edit_search.setOnFocusChangeListener(new SearchFocusListener(this));

		// 输入框监听
		edit_search.addTextChangedListener(new SearchTextWatcher(this));

		((TextView) findViewById(R.id.cancel)).setOnClickListener(this);

		adapter = new HistoryListAdapter(this);
		adapter.setDeleteListener(this);
		hisListView = (ListViewForScrollView) findViewById(R.id.history_listView);
		hisListView.setAdapter(adapter);

		thinkListView = (ListView) findViewById(R.id.think_listView);
		thinkKeyAdapter = new ThinkKeyAdapter(this);
		thinkKeyAdapter.setInfos(thinkList);
		thinkListView.setAdapter(thinkKeyAdapter);

		thinkListView.setOnItemClickListener(new ThinkItemClickListener(this));
		hisListView.setOnItemClickListener(new HistoryItemClickListener(this));

		viewPagerContent = (LinearLayout) findViewById(R.id.view_pager_content);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup); // 显示小圆点

		// The pager is made in code at a fixed 100 dp height and added to its container; setHotKey
		// supplies its pages later.
		adViewPager = new ViewPager(this);
		adViewPager.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
						getApplicationContext(), 100)));

		viewPagerContent.addView(adViewPager);
		// 给ViewPager设置滑动监听
		adViewPager.setOnPageChangeListener(new SearchPageChangeListener());

		edit_search.requestFocus();
	}

	private void initData() {
		operation = ServiceProvider.getInstance(getApplicationContext()).getStoreOperation();
		// The same handler is given to the operation and to each query call.
		operation.setReplyHandler(handler);

		// 获取热门关键词
		if (NetUtil.isNetworkAvailable(getApplicationContext())) {
			operation.queryAllStores(handler);
		}

		// History is loaded from local storage whatever the network state.
		setHistory();
	}

	final void saveHistory(AuthToken info) {
		int size = searcHistory.size();
		List<AuthToken> delList = new ArrayList<AuthToken>();

		// Every stored entry with the same token is removed first, so searching a keyword again
		// moves it to the front instead of duplicating it. For example, [a, b, c] saving b gives
		// [b, a, c].
		for (int i = 0; i < size; i++) {
			if (searcHistory.get(i).getToken().equals(info.getToken())) {
				delList.add(searcHistory.get(i));
			}
		}

		if (delList != null && delList.size() > 0) {
			for (int i = 0; i < delList.size(); i++) {
				searcHistory.remove(delList.get(i));
			}
		}

		searcHistory.add(0, info);
		// Drops the entry at index 10, the oldest, once an eleventh is added.
		if (searcHistory.size() > 10) {
			searcHistory.remove(10);
		}

		// The stored table is wiped and rewritten with the whole list, so its order matches
		// searcHistory.
		DaoManager2.getInstance(getApplicationContext()).getShopCartTable()
				.deleteAll();
		DaoManager2.getInstance(getApplicationContext()).getShopCartTable()
				.saveAll(searcHistory);
	}

	final void setHistory() {
		searcHistory.clear();
		searcShowHistory.clear();
		// The loaded list replaces searcHistory outright; an empty result hides the section.
		searcHistory = DaoManager2.getInstance(getApplicationContext())
				.getShopCartTable().queryAll();
		if (searcHistory.size() > 0) {
			historyLay.setVisibility(View.VISIBLE);
			searcShowHistory.addAll(searcHistory);
			AuthToken info = new AuthToken();
			// The sentinel row is appended after the real entries, and onDelete relies on it
			// staying last.
			info.setToken(getString(R.string.clean_all));
			searcShowHistory.add(info);
		} else {
			historyLay.setVisibility(View.GONE);
		}

		adapter.setInfos(searcShowHistory);
		adapter.notifyDataSetChanged();
	}

	final void setHotKey() {
		if (hotKeyList != null && hotKeyList.size() > 0) {
			hotLay.setVisibility(View.VISIBLE);

			// Pages are rebuilt before the dots, since initCirclePoint sizes the dots from
			// gridViewlist.
			getGridView();
			initCirclePoint();
			adPageAdapter.notifyDataSetChanged();
			// Setting a fresh adapter makes the pager rebuild its pages from the new list.
			adViewPager.setAdapter(adPageAdapter);

		} else {
			hotLay.setVisibility(View.GONE);
		}
	}

	final void setWordFill() {
		// Suggestions take over the screen by hiding the hot and history sections. An empty list
		// only hides the suggestion section and leaves the others as they were.
		if (thinkList != null && thinkList.size() > 0) {
			hotLay.setVisibility(View.GONE);
			historyLay.setVisibility(View.GONE);
			thinkLay.setVisibility(View.VISIBLE);

			thinkKeyAdapter.setInfos(thinkList);
			thinkKeyAdapter.notifyDataSetChanged();
		} else {
			thinkLay.setVisibility(View.GONE);
		}
	}

	final void think(String keyWord) {
		if (NetUtil.isNetworkAvailable(getApplicationContext())) {
			// Results come back on handler; without network nothing is queried.
			operation.queryStoreDetail(keyWord, handler);
		}
	}

	private void getGridView() {
		gridViewlist.clear();

		next = 0;
		boolean isFlag = true;

		while (isFlag) {
			// Six keywords per page, three columns by two rows. Trace for 14 keywords: pages 0-5
			// and 6-11 take the else branch. At next 12, temp 18 >= 14 and 18 - 14 = 4 <= 6, so
			// the last page takes 12-13 and the loop ends. Exactly 12 keywords give two full
			// pages, the second through the first branch.
			int temp = next + 6;
			if (hotKeyList.size() == 0
					|| temp >= hotKeyList.size()) {
				if ((temp - hotKeyList.size()) <= 6) {
					List<AuthToken> information = new ArrayList<AuthToken>();
					for (int i = next; i < hotKeyList.size(); i++) {
						information.add(hotKeyList.get(i));
					}

					GridView gridView = new GridView(this);
					// 网格，每排显示3个
					gridView.setVerticalSpacing(DensityUtil.dip2px(
							getApplicationContext(), 10));
					gridView.setHorizontalSpacing(DensityUtil.dip2px(
							getApplicationContext(), 6));
					gridView.setSelector(R.color.transparent);
					gridView.setNumColumns(3);

					gridView.setAdapter(new KeywordGridAdapter(information));
					// Ends the loop; next is left at the last index, not past it.
					next = hotKeyList.size() - 1;

					gridViewlist.add(gridView);
					isFlag = false;
					// 点击网格项目
					gridView.setOnItemClickListener(new SearchSuggestItemClickListener(this));
				} else {
					isFlag = false;
				}
			} else {
				List<AuthToken> information = new ArrayList<AuthToken>();
				for (int i = next; i < temp; i++) {
					information.add(hotKeyList.get(i));
				}

				GridView gridView = new GridView(this);
				// 网格，每排显示3个
				gridView.setVerticalSpacing(DensityUtil.dip2px(
						getApplicationContext(), 10));
				gridView.setHorizontalSpacing(DensityUtil.dip2px(
						getApplicationContext(), 6));
				gridView.setSelector(R.color.transparent);
				gridView.setNumColumns(3);

				gridView.setAdapter(new KeywordGridAdapter(information));
				next = temp;

				gridViewlist.add(gridView);
				// 点击网格项目
				gridView.setOnItemClickListener(new SearchHistoryItemClickListener(this));
			}
		}

		// A new adapter wraps the rebuilt list each time.
		adPageAdapter = new SearchPagerAdapter(gridViewlist);
	}

	// 初始化小圆圈图标
	private void initCirclePoint() {
		if (viewGroup != null) {
			viewGroup.removeAllViews();
		}

		// With one page or none, the dots are hidden and imageViews is not rebuilt.
		if (gridViewlist.size() <= 1) {
			viewGroup.setVisibility(View.GONE);
			return;
		} else {
			viewGroup.setVisibility(View.VISIBLE);
		}

		// 创建底部指示位置的图片
		imageViews = new ImageView[gridViewlist.size()];
		for (int i = 0; i < gridViewlist.size(); i++) {
			// 实例化图片资源
			imageView = new ImageView(this);
			// Each dot is 12 by 13 dp with an 8 dp gap on its right.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(getApplicationContext(), 12),
					DensityUtil.dip2px(getApplicationContext(), 13));
			layoutParams.setMargins(0, 0,
					DensityUtil.dip2px(getApplicationContext(), 8), 0);
			imageView.setLayoutParams(layoutParams);

			// 赋值图片资源
			imageViews[i] = imageView;
			// 默认选中第一张图片
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.dian_red);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.dian_white);
			}

			// 添加到视图组(底部小圆点)
			viewGroup.addView(imageViews[i]);
		}
	}

	@Override
	public void onDelete(int postion) {
		// The stored row is deleted by token before the in-memory lists change, so both sides drop
		// the same keyword.
		DaoManager2.getInstance(getApplicationContext()).getShopCartTable()
				.delete(searcShowHistory.get(postion).getToken());
		searcHistory.remove(searcShowHistory.get(postion));
		searcShowHistory.remove(postion);

		// When the sentinel has become the first item, no real history is left and the whole
		// section is hidden. For example, [a, clean all] minus a leaves [clean all].
		if (getString(R.string.clean_all).equals(searcShowHistory.get(0).getToken())) {
			historyLay.setVisibility(View.GONE);
		} else {
			adapter.setInfos(searcShowHistory);
			adapter.notifyDataSetChanged();
		}
	}
	
	private final class SearchPagerAdapter extends PagerAdapter {

		private List<View> views = null;

		public SearchPagerAdapter(List<View> views) {
			this.views = views;
		}

		/**
		 * 初始化arg1位置的界面
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(views.get(arg1), 0);
			// The page view is its own key, which is what isViewFromObject compares by identity.
			return views.get(arg1);
		}

		/**
		 * 判断是否由对象生成界面
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}

		/**
		 * 销毁arg1位置的界面
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		/**
		 * 获得当前界面数
		 */
		@Override
		public int getCount() {
			return views.size();
		}

	}
	
	private class KeywordGridAdapter extends BaseAdapter {

		List<AuthToken> keywords;

		private KeywordGridAdapter(List<AuthToken> keywords) {
			super();
			this.keywords = keywords;
		}

		@Override
		public int getCount() {
			return keywords.size();
		}

		@Override
		public Object getItem(int position) {
			return keywords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			View view = SearchActivity.this.getLayoutInflater().inflate(
					R.layout.hot_liet_item, null);
			TextView text = (TextView) view.findViewById(R.id.hot_text);
			// The row is tagged with its keyword object.
			view.setTag(keywords.get(position));

			text.setGravity(Gravity.CENTER);
			text.setPadding(0,
					DensityUtil.dip2px(getApplicationContext(), 8), 0,
					DensityUtil.dip2px(getApplicationContext(), 8));

			String string = keywords.get(position).getToken();
			// Keywords longer than four characters are cut to four plus an ellipsis, e.g. "abcdef"
			// shows as "abcd…".
			if(string.length() > 4) {
				string = string.substring(0, 4) + "…";
			}
			
			text.setText(string);
			return view;
		}
	}
}
