/*
 * Searches orgs through DaoManager and lets the user start adding a card for one of them. Each
 * search runs two queries, one for contracted and one for uncontracted orgs, and refreshLists then
 * rebinds both lists and toggles their header bars and the add-org entry. A row tap sets orgId and
 * either calls handleCardList directly with defaultCardTypes or calls queryOrgCards. In the second
 * case, SearchOrgCallback later calls handleCardList or onCardLoadFailed. handleCardList opens the
 * next page according to how many templates arrived.
 */
package com.valnefen.card.view.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valnefen.R;
import com.valnefen.card.service.CardServiceHelper;
import com.valnefen.card.view.model.CardTemplate;
import com.valnefen.data.DaoManager;
import com.valnefen.model.CardDetail;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.common.ListViewForScrollView;
import com.valnefen.view.page.common.zixing.MipcaActivityCapture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 搜索商户
 * 
 */
@SuppressWarnings("deprecation")

public class SearchOrgActivity extends BaseActivity {
	/**
	 * Label passed to countPageTime in onPause so the visit time is recorded for this page.
	 */
	private static String pageName = "SearchOrgActivity";

	private ScrollView scrollView;
	private TextView cancelButton;
	EditText searchEdit;
	ImageView cleanButton;
	private ListViewForScrollView mainListView;// 签约商户列表
	private ListViewForScrollView noVipListView;// 未签约商户列表
	private LinearLayout contractLayout;// 签约商户提示条
	private LinearLayout uncontractLayout;// 未签约商户提示条
	private LinearLayout addOrgLayout;// 添加新商户

	/**
	 * Holds one placeholder CardTemplate built in initViews. The row listeners pass it for type 3
	 * orgs, so that path always reaches the single-template branch of handleCardList.
	 */
	List<CardTemplate> defaultCardTypes;// 默认卡模板
	/**
	 * Each searchOrgs call replaces these lists rather than changing them. The row listeners index
	 * into them by position, so they must stay the lists that refreshLists bound the adapters to.
	 */
	List<CardDetail> contractedOrgs = new ArrayList<CardDetail>();// 签约的商户
	List<CardDetail> uncontractedOrgs = new ArrayList<CardDetail>();// 不签约的商户
	/**
	 * Set by the row click listeners before queryOrgCards or handleCardList runs, set again by
	 * SearchOrgCallback to the org of the response that it hands on, and forwarded as
	 * "orgid" to the next page.
	 */
	String orgId = "";
	DisplayImageOptions displayOptions;
	/**
	 * Read from the launching intent. queryOrgCards narrows it to "2" or "1", and handleCardList
	 * uses it to choose and forward the next page.
	 */
	private String requestType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seach_org);

		requestType = getIntent().getStringExtra("requestType");

		initViews();
	}

	/**
	 * Wires the views and the onClick routing for cancel, clean and add_org, and builds the image
	 * options and the placeholder template. It then calls searchOrgs with an empty query so
	 * refreshLists runs once before any typing.
	 */
	private void initViews() {
		cancelButton = (TextView) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		cleanButton = (ImageView) findViewById(R.id.img_clean);
		cleanButton.setOnClickListener(this);
		cleanButton.setVisibility(View.GONE);

		scrollView = (ScrollView) findViewById(R.id.scrollview);

		searchEdit = (EditText) findViewById(R.id.edit);
		// 设置输入法搜索键文字
		searchEdit.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH);
		searchEdit.setOnEditorActionListener(new SearchOrgEditorActionListener(
				this));
		searchEdit.addTextChangedListener(new SearchOrgTextWatcher(this));

		mainListView = (ListViewForScrollView) findViewById(R.id.Grid_mainview);
		noVipListView = (ListViewForScrollView) findViewById(R.id.Grid_no_vip);

		contractLayout = (LinearLayout) findViewById(R.id.contract_lab);
		contractLayout.setVisibility(View.GONE);
		uncontractLayout = (LinearLayout) findViewById(R.id.uncontract_lab);
		uncontractLayout.setVisibility(View.GONE);
		addOrgLayout = (LinearLayout) findViewById(R.id.add_org);
		addOrgLayout.setOnClickListener(this);

		// Every icon shows list_def_img while loading, for an empty URI and on failure. Icons are
		// cached in memory and on disk and decoded as RGB_565, at two bytes per pixel.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_def_img).showImageForEmptyUri(R.drawable.list_def_img)
				.showImageOnFail(R.drawable.list_def_img).cacheInMemory(true)
				.cacheOnDisk(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		mainListView.setOnItemClickListener(new SearchOrgItemClickListener(this));
		noVipListView.setOnItemClickListener(new SearchOrgNoVipClickListener(this));

		defaultCardTypes = new ArrayList<CardTemplate>();
		// The placeholder gets an empty string list so handleCardList can still pass
		// getStringList() as the "stringlist" extra. Its other fields keep their defaults.
		CardTemplate ct = new CardTemplate();
		ct.setStringList(new ArrayList());
		defaultCardTypes.add(ct);

		searchEdit.requestFocus();
		searchOrgs("");// 初始化搜索
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows do not look them up again.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView titleText;
		TextView lineView;
	}

	/**
	 * 查找商户卡
	 */
	void queryOrgCards(String orgNum, final String orgId, final int memberCardType) {
		createLoadingDialog(SearchOrgActivity.this, "", false, true, false);// 打开进度条
		// Any value other than "2" becomes "1", so handleCardList only ever sees these two values
		// after a query; for example "3" becomes "1". requestType must be non-null here.
		if (requestType.equals("2"))
			requestType = "2";
		else
			requestType = "1";
		// memberCardType is not sent with the request. It travels in SearchOrgCallback and comes
		// back alongside the response.
		CardServiceHelper.requestCardAction(getApplicationContext(),
				orgId, requestType, new SearchOrgCallback(this, memberCardType));
	}

	/**
	 * Each header bar shows only when its list has rows, and the add-org entry shows only when
	 * both lists are empty. For example, 0 contracted and 2 uncontracted rows show just the
	 * uncontracted bar and hide add-org.
	 */
	private void refreshLists() {
		if (contractedOrgs.size() == 0 || contractedOrgs == null) {
			contractLayout.setVisibility(View.GONE);
		} else {
			contractLayout.setVisibility(View.VISIBLE);
		}
		if (uncontractedOrgs.size() == 0 || uncontractedOrgs == null) {
			uncontractLayout.setVisibility(View.GONE);
		} else {
			uncontractLayout.setVisibility(View.VISIBLE);
		}
		if (contractedOrgs.size() != 0 && contractedOrgs != null
				|| uncontractedOrgs.size() != 0 && uncontractedOrgs != null) {
			addOrgLayout.setVisibility(View.GONE);
		} else {
			addOrgLayout.setVisibility(View.VISIBLE);
		}

		mainListView.setAdapter(new OrgCardAdapter(contractedOrgs));
		noVipListView.setAdapter(new OrgCardAdapter(uncontractedOrgs));
	}

	protected void searchOrgs(String org) {
		contractedOrgs = DaoManager.getInstance2(getApplicationContext())
				.getCardExtraTable().queryContractedOrgs(org);
		uncontractedOrgs = DaoManager.getInstance2(getApplicationContext())
				.getCardExtraTable().queryUncontractedOrgs(org);
		refreshLists();
	}

	// ============回调处理===============//

	public void handleCardList(List<CardTemplate> list, String orgName,
			int memberCardType) {
		// Closes the dialog opened by queryOrgCards. It also runs on the type-3 shortcut, where no
		// dialog was opened.
		closeLoadDialog();// 关闭进度条
		if (list.size() == 0) {
			// 该商户还没有设定可注册的会员卡
			showToast("该商户还没有设定可注册的会员卡", Toast.LENGTH_SHORT);

		} else {

			if (list.size() == 1) {// 如果仅存在一个模板，则进入添加页面
				CardTemplate c = list.get(0);
				Intent intent;
				// "1" opens NewMemberAddActivity and any other value opens MipcaActivityCapture;
				// the extras below are the same for both.
				if (requestType.equals("1")) {
					intent = new Intent(SearchOrgActivity.this,
							NewMemberAddActivity.class);
				} else
					intent = new Intent(SearchOrgActivity.this,
							MipcaActivityCapture.class);
				intent.putStringArrayListExtra("stringlist", (ArrayList) c.getStringList());
				// Taken from the activity field, which the row click or SearchOrgCallback set.
				intent.putExtra("orgid", orgId);
				intent.putExtra("cardid", c.getCardId());
				intent.putExtra("cardimg", c.getMemberCardType());
				intent.putExtra("cardname", c.getCardName());
				intent.putExtra("orgname", orgName);
				intent.putExtra("memberCardType", memberCardType);
				intent.putExtra("requestType", requestType);
				intent.putExtra("type", 0);

				startActivity(intent);
			} else {
				// Two or more templates go to ChooseCardTypeActivity with the whole list as one
				// extra. The list and its CardTemplate elements must be serializable for that
				// extra to be written.
				Intent in = new Intent(SearchOrgActivity.this,
						ChooseCardTypeActivity.class);
				in.putExtra("orgid", orgId);
				in.putExtra("orgname", orgName);
				in.putExtra("requestType", requestType);
				in.putExtra("alist", (Serializable) list);
				startActivity(in);
			}
		}
	}

	public void onCardLoadFailed(String result) {
		closeLoadDialog();
		showToast("获取商户卡信息失败，请稍后重试！", Toast.LENGTH_SHORT);
	}

	// ============点击处理================//

	@Override
	public void onClick(View v) {
		// A click the checker reports as too fast is dropped entirely, including the base class
		// handling in super.onClick.
		if (!FastClickChecker.isFastClick()) {// 快速点击效验
			super.onClick(v);
			switch (v.getId()) {
			case R.id.cancel:
				finish();
				break;
			case R.id.img_clean:
				searchEdit.setText("");
				searchOrgs("");
				break;
			case R.id.add_org:// 添加新商户
				Intent it = new Intent(SearchOrgActivity.this,
						MipcaActivityCapture.class);
				it.putExtra("type", 2);
				startActivity(it);
				break;
			}
		}
	}

	/**
	 * Fades an icon in over 500 ms only the first time its URI finishes loading. Later loads of
	 * that URI, for example in recycled rows, appear without animation.
	 */
	private static class FadeInLoadingListener extends
			SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so every adapter and activity instance in the process shares
		 * one record, and calls from several threads are serialized. The shown code only ever adds
		 * to it.
		 */
		static final List<String> loadedUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves the URI unrecorded, so a later successful load of that URI
			// still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUris.add(imageUri);
				}
			}
		}
	}

	// =============数据适配器===============//
	class OrgCardAdapter extends BaseAdapter {
		private List<CardDetail> items;
	    private ImageLoadingListener imageListener = new FadeInLoadingListener();

		public OrgCardAdapter(List<CardDetail> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.search_org_item, null);
				viewHolder = new ViewHolder();
				assert convertView != null;
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_cardicon);
				viewHolder.titleText = (TextView) convertView.findViewById(R.id.text_title);
				viewHolder.lineView = (TextView) convertView.findViewById(R.id.line);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CardDetail c = items.get(position);
			viewHolder.titleText.setText(c.getCardTitle());
			// An empty getEndTime() shows the default image. Otherwise getEndTime() is appended to
			// the fixed base URL and loaded with displayOptions and the fade listener.
			if (StringUtils.isEmpty(c.getEndTime())) {
				viewHolder.icon.setImageResource(R.drawable.list_def_img);
			} else {
				imageLoader.displayImage("http://rms.shop.example/RMS/"
						+ c.getEndTime(), viewHolder.icon, displayOptions,imageListener);
			}
			// Visibility is set in both branches because a recycled row may come from the last
			// position. For example, with 3 rows only position 2 hides its divider.
			if (position == items.size() - 1) {// 隐藏最后一项的分割线
				viewHolder.lineView.setVisibility(View.GONE);
			} else {
				viewHolder.lineView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// startTime and startDate are inherited fields. onPause passes them with pageName to
		// countPageTime, so each resume starts a new timed interval.
		this.startTime = System.currentTimeMillis();
		this.startDate = DateUtils.currentDateTime();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		countPageTime(startTime, pageName, startDate);
	}
}
