/*
 * Lists merchants for registering (requestType "1") or binding ("2") a membership card and sends
 * the user on to the next step. onCreate wires the views, reads requestType and calls loadOrgList,
 * which asks CardServiceHelper for the merchant lists. onOrgsLoaded, onCardTypesLoaded and
 * onCardInfoFailed are public entry points for those results, and each closes the loading dialog
 * opened before its request. After a merchant is chosen, loadCardTypes fetches its templates. With
 * a single template, onCardTypesLoaded opens the registration form or the scan screen directly;
 * with several, it opens ChooseCardTypeActivity. The back key and handled clicks cancel every
 * pending HTTP task.
 */
package com.valnefen.card.view.page;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valnefen.R;
import com.valnefen.card.service.CardServiceHelper;
import com.valnefen.card.view.model.CardInfo;
import com.valnefen.card.view.model.CardTemplate;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.common.NoScrollGridView;
import com.valnefen.view.page.common.zixing.MipcaActivityCapture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChooseOrgTypeActivity extends BaseActivity {

	private NoScrollGridView gridView;

	private NoScrollGridView noVipGridView;

	private TextView lineView;

	private TextView contractLabel;

	private TextView uncontractLabel;

	List<CardTemplate> cards;

	String orgId = "";

	DisplayImageOptions displayOptions;

	private ImageView rightButton;

	/**
	 * Static and shared across instances; onCreate sets it from requestType, and onPause reports
	 * under it.
	 */
	private static String pageId = "ChooseOrgTypeActivity02";

	/**
	 * Both lists start empty, so onOrgsLoaded can read their sizes even when the result map is
	 * null or empty and nothing replaces them.
	 */
	List<CardInfo> contractList = new ArrayList<CardInfo>();

	List<CardInfo> uncontractList = new ArrayList<CardInfo>();

	private String requestType;

	/*
	 * 根据requestType加载商户列表
	 */
	private void loadOrgList() {
		// With no network, only a toast is shown: no request is sent and no loading view opens.
		if (NetUtil.isNetworkAvailable(getApplicationContext())) {
			showLoading(false);
			// Normalizes requestType: "2" stays, and any other value becomes "1", so later checks
			// see only those two values.
			if (requestType.equals("2")) {
				// 绑定
				requestType = "2";
			} else {
				// 注册
				requestType = "1";
			}
			CardServiceHelper.loadCardInfo(ChooseOrgTypeActivity.this
					.getApplicationContext(), requestType,
					new ChooseOrgTypeDataCallback(ChooseOrgTypeActivity.this));
		} else {
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);

		}
	}

	/*
	 * 根据orgId加载商户卡类型
	 */
	void loadCardTypes(final String orgName, final String orgId,
			final int memberType) {
		// The dialog opened here is closed by onCardTypesLoaded or onCardInfoFailed. memberType
		// goes to the callback so it can be passed on with the result.
		if (NetUtil.isNetworkAvailable(getApplicationContext())) {
			this.createLoadingDialog(ChooseOrgTypeActivity.this, "", false,
					false, false);
			if (requestType.equals("2")) {
				// 绑定
				requestType = "2";
			} else {
				// 注册
				requestType = "1";
			}
			CardServiceHelper.loadCardDetail(getApplicationContext(), orgId,
					requestType, new ChooseOrgTypeResultCallback(
							ChooseOrgTypeActivity.this, memberType));
		} else {
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
		}

	}

	@SuppressWarnings("unchecked")
	public void onCardTypesLoaded(final List<CardTemplate> aCards,
			final String orgName, final int memberType) {
		this.closeLoadDialog();
		// Branches on the template count: 0 shows a toast; 1 skips the card chooser; 2 or more
		// (for example 3) opens ChooseCardTypeActivity with all of them in "alist".
		if (aCards.size() == 0) {
			showToast("该商户还没有设定可注册的会员卡", Toast.LENGTH_SHORT);
		} else if (aCards.size() == 1) {
			Intent intent = null;
			CardTemplate iCard = aCards.get(0);
			// Registration opens the new-member form; binding opens the code scanner. Both receive
			// the same extras.
			if (requestType.equals("1")) {
				// 注册
				intent = new Intent(this, NewMemberAddActivity.class);
			} else {
				// 绑定
				intent = new Intent(this, MipcaActivityCapture.class);
			}
			intent.putStringArrayListExtra("stringlist",
					(ArrayList<String>) iCard.getStringList());
			intent.putExtra("orgid", orgId);
			intent.putExtra("cardid", iCard.getCardId());
			intent.putExtra("cardimg", iCard.getMemberCardType());
			intent.putExtra("cardname", iCard.getCardName());
			intent.putExtra("orgname", orgName);
			intent.putExtra("memberCardType", memberType);
			intent.putExtra("requestType", requestType);
			intent.putExtra("type", 0);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ChooseCardTypeActivity.class);
			intent.putExtra("orgid", orgId);
			intent.putExtra("orgname", orgName);
			intent.putExtra("memberCardType", memberType);
			intent.putExtra("requestType", requestType);
			// Passed as Serializable; ChooseCardTypeActivity casts it back to its cards list.
			intent.putExtra("alist", (Serializable) aCards);
			startActivity(intent);

		}
	}

	@SuppressWarnings("unchecked")
	public void onOrgsLoaded(final Map<String, Object> map) {
		closeLoadDialog();
		// The lists are replaced only when the map has entries; otherwise the previous lists,
		// empty at first, are kept.
		if (map != null && map.size() > 0) {
			contractList = (List<CardInfo>) map.get("contract");
			uncontractList = (List<CardInfo>) map.get("uncontract");
		}
		if (contractList.size() == 0 || contractList == null) {
			contractLabel.setVisibility(View.GONE);
		} else {
			contractLabel.setVisibility(View.VISIBLE);
		}
		// The separator line shows only when both sections have merchants; with just one section,
		// the line stays hidden.
		if (uncontractList.size() == 0 || uncontractList == null) {
			uncontractLabel.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		} else {
			uncontractLabel.setVisibility(View.VISIBLE);
			if (contractList.size() == 0 || contractList == null) {
				lineView.setVisibility(View.GONE);
			} else {
				lineView.setVisibility(View.VISIBLE);
			}
		}
		// When both sections are empty, a modal notice replaces the grids. Touching outside it
		// does not dismiss it, so the OK listener decides what happens next.
		if ((contractList.size() == 0 || contractList == null)
				&& (uncontractList.size() == 0 || uncontractList == null)) {
			String serchText = "0";
			if (requestType.equals("2")) {
				serchText = "没有可绑定商户，请返回！";
			} else {
				serchText = "没有可注册商户，请返回！";
			}
			Dialog alert_dialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(serchText)
					.setPositiveButton("确定",
							new ChooseOrgTypeDialogOkListener(
									ChooseOrgTypeActivity.this)).create();
			alert_dialog.setCanceledOnTouchOutside(false);
			alert_dialog.show();
		} else {
			OrgAdapter adapter = new OrgAdapter(contractList);
			gridView.setAdapter(adapter);
			// For binding, a custom-merchant entry is inserted at the front of the second grid.
			// Its points value of 1 is the marker that makes OrgAdapter draw the add icon.
			if (!requestType.equals("1")) {
				// 自定义商户入口
				CardInfo iCard = new CardInfo();
				iCard.setPoints(1);
				iCard.setOrgName("自定义");
				iCard.setMerchantName("自定义");
				uncontractList.add(0, iCard);
			}
			OrgAdapter adapter2 = new OrgAdapter(uncontractList);
			noVipGridView.setAdapter(adapter2);
		}

	}

	/**
	 * Closes the dialog opened by loadCardTypes.
	 */
	public void onCardInfoFailed(String OrgId) {
		closeLoadDialog();
		showToast("获取商户卡信息失败，请稍后重试！", Toast.LENGTH_SHORT);
	}

	@Override
	public void onNetWorkError() {
		super.onNetWorkError();
	}

	public void showNoRecommendTip(String s) {

		this.closeLoadDialog();
		showToast("没有成功获取推荐商户", 200);

	}

	@Override
	public void onClick(View v) {
		// Clicks that come too fast are ignored. Otherwise any loading dialog and every queued
		// HTTP task are cancelled before the view id is handled.
		if (!FastClickChecker.isFastClick()) {
			closeLoadDialog();
			HttpTaskManager.getInstance().cancelAll();
			Intent intent;
			switch (v.getId()) {

			case R.id.back:
				finish();
				break;

			case R.id.right_btn:
				// The search screen receives requestType so it searches for the same purpose. The
				// case then falls into default, which only breaks.
				intent = new Intent(this, SearchOrgActivity.class);
				intent.putExtra("requestType", requestType);
				startActivity(intent);
			default:

				break;

			}
		}
	}

	public class OrgAdapter extends BaseAdapter {
		private ImageLoadingListener imageListener = new OrgImageLoadingListener();

		private List<CardInfo> orgs;

		public OrgAdapter(List<CardInfo> orgs) {
			this.orgs = orgs;
		}

		@Override
		public int getCount() {
			return orgs.size();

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
		public View getView(int position, View convertView, ViewGroup root) {

			OrgViewHolder viewHolder = null;

			View view = convertView;

			if (convertView == null) {
				view = getLayoutInflater().inflate(
						R.layout.activity_chooseorgitem, root, false);
				viewHolder = new OrgViewHolder();
				assert view != null;
				viewHolder.icon = (ImageView) view
						.findViewById(R.id.img_cardicon);
				viewHolder.title = (TextView) view
						.findViewById(R.id.text_title);
				view.setTag(viewHolder);

			} else {
				viewHolder = (OrgViewHolder) view.getTag();
			}
			CardInfo card = orgs.get(position);
			viewHolder.title.setText(card.getDisplayName());
			// Points 1 marks the custom entry added in onOrgsLoaded. Other merchants use their
			// remark as the image name, or the default drawable when it is empty.
			if (card.getPoints() == 1) {
				viewHolder.icon.setImageResource(R.drawable.add_org_icon);
			} else {
				if (StringUtils.isEmpty(card.getRemark())) {
					viewHolder.icon.setImageResource(R.drawable.list_def_img);
				} else {
					imageLoader.displayImage("http://rms.membercards.example/RMS/"
							+ card.getRemark(), viewHolder.icon, displayOptions,
							imageListener);
				}
			}

			return view;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseorgtype);
		gridView = (NoScrollGridView) findViewById(R.id.Grid_mainview);
		noVipGridView = (NoScrollGridView) findViewById(R.id.Grid_no_vip);
		lineView = (TextView) findViewById(R.id.line);
		// The labels and separator stay hidden until onOrgsLoaded decides which sections have
		// data.
		lineView.setVisibility(View.GONE);
		contractLabel = (TextView) findViewById(R.id.contract_lab);
		contractLabel.setVisibility(View.GONE);
		uncontractLabel = (TextView) findViewById(R.id.uncontract_lab);
		uncontractLabel.setVisibility(View.GONE);
		Intent intent = getIntent();
		requestType = intent.getStringExtra("requestType");
		if (requestType.equals("2")) {
			pageId = "ChooseOrgTypeActivity01";
		} else {
			pageId = "ChooseOrgTypeActivity02";
		}
		mTitTextView = (TextView) findViewById(R.id.title);
		mTitTextView.setText("选择商户");
		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);

		rightButton = (ImageView) findViewById(R.id.right_btn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.cardlist_searchicon);
		rightButton.setOnClickListener(this);

		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_def_img)
				.showImageForEmptyUri(R.drawable.list_def_img)
				.showImageOnFail(R.drawable.list_def_img).cacheInMemory(true)
				.cacheOnDisk(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		loadOrgList();
		gridView.setOnItemClickListener(new ChooseOrgTypeItemClickListener(
				ChooseOrgTypeActivity.this));
		noVipGridView
				.setOnItemClickListener(new ChooseOrgTypeSecondItemClickListener(
						ChooseOrgTypeActivity.this));

		cards = new ArrayList<CardTemplate>();
		CardTemplate card = new CardTemplate();
		card.setStringList(new ArrayList<String>());
		cards.add(card);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		switch (keyCode) {
		// The back key closes the dialog, cancels all HTTP tasks and finishes here itself rather
		// than passing the key to the superclass.
		case KeyEvent.KEYCODE_BACK: // 监控/拦截/屏蔽返回键
			closeLoadDialog();
			HttpTaskManager.getInstance().cancelAll();
			finish();
			b = false;
			break;
		default:
			b = super.onKeyDown(keyCode, event);
			break;
		}

		return b;

	}

	private static class OrgImageLoadingListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so a URI fades in only on its first successful load in the process.
		 */
		static final List<String> loadedUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// 首次显示时淡入
				boolean firstDisplay = !loadedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUris.add(imageUri);
				}
			}
		}

	}

	static class OrgViewHolder {
		ImageView icon;
		TextView title;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unlike the card chooser, this report carries no merchant id.
		countPageTime(startTime, pageId, startDate);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();

	}

}
