/*
 * Asks the user to confirm deleting a member card. The card is shown the same way as on the
 * card-and-coupon page: types 3 and 4 use a plain background with the name cut to 8 characters,
 * and the others load the remote face image. The delete button opens a confirmation dialog whose
 * buttons are handled by separate listener classes. The cancel button finishes the page, and page
 * time and an open-screen analytics event are recorded on the lifecycle callbacks.
 */
package com.valnefen.view.page.card;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valnefen.R;
import com.valnefen.base.ServiceProvider;
import com.valnefen.b.presenter.CardListPresenter;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.common.image.RoundedImageView;

public class DelCardActivity extends BaseActivity {
	protected static final String TAG = "DelCardActivity";
	private RelativeLayout cardLayout;
	private RoundedImageView cardImg;
	private TextView nameView;
	private TextView cardNameView;
	Dialog dialog;
	private Button deleteBtn;
	private Button cancelBtn;
	CardListPresenter operation;
	MemberCardInfo cardInfo;
	Handler mHandler = new DelCardResultHandler(this) ;

	/**
	 * Depends on the views found in initview. The full card name always fills cardNameView, while
	 * nameView shows the shortened name only for types 3 and 4.
	 */
	private void initData() {
		operation = ServiceProvider.getInstance(getApplicationContext())
				.getCardOperation();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.card_def_img)
				.showImageOnFail(R.drawable.card_def_img)
				.showImageOnLoading(R.drawable.card_def_img)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		cardInfo = (MemberCardInfo) getIntent().getSerializableExtra("cardInfo");
		cardNameView.setText(cardInfo.getCardName());
		if (cardInfo.getPointsBalance() == 4 || cardInfo.getPointsBalance() == 3) {
			cardImg.setImageResource(R.drawable.card_bg);
			nameView.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(cardInfo.getCardName())) {
				if (cardInfo.getCardName().length() > 8) {
					String substr = cardInfo.getCardName().substring(0, 8);
					nameView.setText(substr);
				} else {
					nameView.setText(cardInfo.getCardName());
				}
			} else {
				nameView.setText("");
			}
		} else {
			nameView.setVisibility(View.GONE);
			imageLoader.displayImage("http://rms.imagehost.example/RMS/"
					+ cardInfo.getFaceUrl(), cardImg, options);
		}
	}

	private void initview() {
		mTitTextView = (TextView) findViewById(R.id.title);
		mTitTextView.setText("删除会员卡");
		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		cardLayout = (RelativeLayout) findViewById(R.id.card_lay);
		cardImg = (RoundedImageView) findViewById(R.id.card_icon);
		nameView = (TextView) findViewById(R.id.name);
		cardNameView = (TextView) findViewById(R.id.card_name);
		deleteBtn = (Button) findViewById(R.id.delete);
		deleteBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(this);
		initData();
	}

	/**
	 * The dialog is built on first use and reused afterwards. It is not cancelable, so only its
	 * own buttons close it. It is not shown while the activity is finishing, because its window
	 * would be going away.
	 */
	private void showDelDialog() {
		if (dialog == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View dialogView = inflater.inflate(R.layout.delete_dialog, null);
			Button sureButton = (Button) dialogView.findViewById(R.id.sure);
			sureButton.setOnClickListener(new DelCardConfirmListener(this));
			Button cancelButton = (Button) dialogView.findViewById(R.id.cancel);
			cancelButton.setOnClickListener(new DialogDismissListener(this));
			dialog = new Dialog(this, R.style.Dialog_Fullscreen);
			dialog.setCancelable(false);
			dialog.setContentView(dialogView);
		}
		if (!isFinishing()) {
			dialog.show();
		}
	}

	@Override
	public void onClick(View mView) {
		super.onClick(mView);
		switch (mView.getId()) {
		case R.id.delete:
			showDelDialog();
			break;
		case R.id.cancel:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_del_card);
		initview();
	}

	@Override
	protected void onPause() {
		// Reports the time elapsed since onResume, tagged with the card's org and card ids.
		super.onPause();
		countPageTime(startTime, TAG, startDate, "orgId="
				+ cardInfo.getOrgId() + "&cardId=" + cardInfo.getCardId());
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
		AnalyticsUtils.sendEvent(getApplicationContext(), "A-16_删除卡", "openScreen", "oid="
				+ cardInfo.getOrgId() + "&cid=" + cardInfo.getCardId());
	}

}
