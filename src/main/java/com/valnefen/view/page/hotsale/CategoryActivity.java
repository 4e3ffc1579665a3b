/*
 * Shows a category page for a mall and store: the category, org and store ids arrive as intent
 * extras, the layout is inflated, and the back and search views are wired up. When a fragment
 * reports a selection through onSelected, the id is passed to the second-level list fragment so it
 * can redraw. Time on the page is measured from each onResume to the next onPause using the
 * inherited startTime and startDate. Both the on-screen back view and the hardware back key close
 * the loading dialog and finish.
 */
package com.valnefen.view.page.hotsale;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnefen.R;
import com.valnefen.utils.DateUtils;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.fragment.OnArticleSelectedListener;

public class CategoryActivity extends BaseActivity implements OnArticleSelectedListener{

	private static final String TAG = "CategoryActivity";
	// 商城ID
	private String mOrgId;
	// 商城名称
	private String mOrgName;
	// 店铺ID
	private String mStoreId;
	// 当前分类ID
	private String currCategoryId;
	
	private LinearLayout searchLay;
	
	public String getCurrCategoryId() {
		return currCategoryId;
	}

	public void setCurrCategoryId(String currCategoryId) {
		this.currCategoryId = currCategoryId;
	}

	public String getmOrgId() {
		return mOrgId;
	}
	public String getmOrgName() {
		return mOrgName;
	}
	public String getmStoreId() {
		return mStoreId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Extras are read before setContentView, so they are already set when the layout is
		// inflated; any missing extra leaves its field null.
		currCategoryId = getIntent().getStringExtra("id");
		mOrgId = getIntent().getStringExtra("orgId");
		mOrgName = getIntent().getStringExtra("orgName");
		mStoreId = getIntent().getStringExtra("storeId");
		
		setContentView(R.layout.activity_category);
		
		initView();
		
		
	}

	/**
	 *  界面初始化
	 */
	private void initView() {
		//返回
		mBackView = (ImageView) findViewById(R.id.back);
		// The activity itself is the listener, and onClick sends the back id to returnPage.
		mBackView.setOnClickListener(this);
		mBackView.setVisibility(View.VISIBLE);
		
		searchLay = (LinearLayout) findViewById(R.id.search_lay);
		searchLay.setOnClickListener(new CategoryActivitySearchListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Reports the span since the values stored in the latest onResume.
		countPageTime(startTime,TAG,startDate);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}
	/**
	 * 返回上一页
	 */
	private void returnPage() {
		closeLoadDialog();
		this.finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			returnPage();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			returnPage();
			// super.onKeyDown is not called for back, so the page closes only through returnPage.
			result = false;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	@Override
	public void onSelected(String articleId) {
		// Relies on the layout holding a CategoryTwoList under fragment_list_two.
		CategoryTwoList twoList = (CategoryTwoList)getSupportFragmentManager().findFragmentById(R.id.fragment_list_two);
		twoList.updateView(articleId);
	}
}
