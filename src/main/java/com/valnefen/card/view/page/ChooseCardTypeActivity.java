/*
 * Shows a grid of card templates handed over by the merchant screen so the user can pick one to
 * register or bind. onCreate reads the merchant id, name, member card type, template list and
 * requestType from the launching Intent and builds the image options. It then calls initViews,
 * which sets the title by requestType and attaches CardTypeAdapter and the item click listener.
 * The adapter draws each template's name and image through the shared imageLoader. onResume
 * records a start time, and onPause reports the time spent on the page with the merchant id.
 */
package com.valnefen.card.view.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valnefen.R;
import com.valnefen.card.view.model.CardTemplate;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.common.image.RoundedImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ChooseCardTypeActivity extends BaseActivity {
	private GridView gridView;
	List<CardTemplate> cards;
	private String orgId = "";
	String orgName = "";
	int memberCardType = 0;
	DisplayImageOptions displayOptions;
	/**
	 * Static, so the value is shared by every instance: onCreate overwrites it from requestType,
	 * and onStart reads it to choose the analytics title.
	 */
	private static String pageId = "ChooseCardTypeActivity01";
	String requestType;

	private void initViews() {
		mTitTextView = (TextView) findViewById(R.id.title);
		// requestType "1" means registration and gets the register title; any other value gets the
		// bind title. onCreate reads the extra before calling this, so requestType is set by then.
		if (requestType.equals("1")) {
			mTitTextView.setText("选择您要注册的会员卡");
		} else {
			mTitTextView.setText("选择您要绑定的会员卡");
		}
		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.Grid_mainview);
		CardTypeAdapter adapter = new CardTypeAdapter();
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new ChooseCardTypeItemClickListener(
				ChooseCardTypeActivity.this));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosecardtype);
		Intent intent = getIntent();
		orgId = intent.getStringExtra("orgid");
		orgName = intent.getStringExtra("orgname");
		memberCardType = intent.getIntExtra("memberCardType", 0);
		// getCount calls size on this list, so the "alist" extra must be present.
		// ChooseOrgTypeActivity fills it when a merchant has more than one template.
		cards = (List<CardTemplate>) intent.getSerializableExtra("alist");
		requestType = intent.getStringExtra("requestType");
		if (requestType.equals("1")) {
			pageId = "ChooseCardTypeActivity01";
		} else {
			pageId = "ChooseCardTypeActivity02";
		}
		// One default drawable covers loading, an empty URI and a failed load. Images are cached
		// in memory and on disk, and RGB_565 stores 2 bytes per pixel instead of 4.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.card_def_img)
				.showImageForEmptyUri(R.drawable.card_def_img)
				.showImageOnFail(R.drawable.card_def_img).cacheInMemory(true)
				.cacheOnDisk(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Runs last because the title needs requestType and the adapter needs cards and
		// displayOptions.
		initViews();
	}

	public class CardTypeAdapter extends BaseAdapter {
		private ImageLoadingListener imageListener = new CardImageLoadingListener();

		@Override
		public int getCount() {
			return cards.size();

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when convertView is null and keeps its views in a holder stored as
		 * the tag, so recycled rows skip findViewById.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup root) {

			CardTypeViewHolder viewHolder = null;

			View view = convertView;

			if (convertView == null) {
				view = getLayoutInflater().inflate(
						R.layout.activity_choosecarditem, root, false);
				viewHolder = new CardTypeViewHolder();
				assert view != null;
				viewHolder.icon = (RoundedImageView) view
						.findViewById(R.id.img_cardicon);
				viewHolder.title = (TextView) view
						.findViewById(R.id.text_title);
				view.setTag(viewHolder);

			} else {
				viewHolder = (CardTypeViewHolder) view.getTag();
			}
			CardTemplate card = cards.get(position);
			viewHolder.title.setText(card.getCardName());
			// A template with no image name shows the default drawable without a network call;
			// otherwise the name is appended to the fixed base URL.
			if (StringUtils.isEmpty(card.getMemberCardType())) {
				viewHolder.icon.setImageResource(R.drawable.card_def_img);
			} else {
				imageLoader.displayImage("http://rms.membercards.example/RMS/"
						+ card.getMemberCardType(), viewHolder.icon,
						displayOptions, imageListener);
			}
			return view;
		}
	}

	private static class CardImageLoadingListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so remembered URIs last for the whole process: an image fades in on its first
		 * load only, not each time a recycled row shows it again.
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

	static class CardTypeViewHolder {
		RoundedImageView icon;
		TextView title;
	}

	@Override
	public void onNetWorkError() {
		super.onNetWorkError();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the time since onResume set startTime, tagged with "orgId=" and the merchant id.
		countPageTime(startTime, pageId, startDate, "orgId=" + orgId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();

	}

	@Override
	protected void onStart() {
		super.onStart();
		String title = "";
		if (pageId.equals("ChooseCardTypeActivity01")) {
			title = "A-05-01_新注册选择卡";
		} else {
			title = "A-05-02_绑卡选择卡";
		}
		AnalyticsUtils.sendEvent(this.getApplicationContext(), title,
				"openScreen", "oid=" + orgId);
	}
}
