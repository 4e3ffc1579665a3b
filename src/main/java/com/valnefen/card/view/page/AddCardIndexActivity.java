/*
 * Entry screen for getting a membership card, either for one organization named by the "orgId"
 * extra or for any organization. On start it reads every org record from local tables. Given an
 * orgId, it also reads that org's record and the current account's member card. It then sets the
 * title and asks CardServiceHelper.loadCardDetail for display content, which is delivered to
 * AddCardIndexCallback. btn1 sets requestType "2" and btn2 sets "1". Each either requests the
 * org's card action remotely or opens ChooseOrgTypeActivity, and onOrgInfoLoaded routes on by
 * template count.
 */
package com.valnefen.card.view.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.card.service.CardServiceHelper;
import com.valnefen.card.view.model.CardCategory;
import com.valnefen.card.view.model.CardTemplate;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.CardDetail;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.common.zixing.MipcaActivityCapture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddCardIndexActivity  extends CardBaseActivity {
	private int entryType;

	private ImageView firstImageView;

	private TextView firstTextView;

	private TextView secondTextView;

	private ImageView cardImageView;

	/**
	 * Overwritten in onCreate with the "orgId" extra, which is null when absent; loadCardState
	 * looks up one org only when StringUtils reports it non-empty.
	 */
	private String orgId = "";

	/**
	 * Replaced in loadCardState with every org record; updateButtons scans it only when boundCard
	 * is null.
	 */
	private List<CardDetail> cardList = new ArrayList<CardDetail>();
	Button addButton;
	Button bindButton;

	/**
	 * Record for orgId, or null when no orgId was given or none matched. It chooses between
	 * updateButtons' single-org and whole-list branches, and between a remote request and
	 * ChooseOrgTypeActivity on taps.
	 */
	private CardDetail boundCard;

	/**
	 * Set by the button handlers before any request and read in onOrgInfoLoaded to choose the next
	 * screen, so a button must have run before that callback.
	 */
	private String requestType;

	/**
	 * Current account's member card for orgId; null means the account has no record for it.
	 */
	private MemberCardInfo boundCardDetail;

	/**
	 * Each known key fills one view and makes it visible: _001 the first text, _002 the card image
	 * (with options), _003 the second text, _005 the small image. A missing key leaves its view
	 * hidden as set in initViews.
	 */
	void showCardInfo(Map<String, CardCategory> map) {
		if (map != null && map.size() > 0) {
			CardCategory detailCategory = map.get("A-09-01_001");
			if (detailCategory != null) {
				firstTextView.setVisibility(View.VISIBLE);
				firstTextView.setText(detailCategory.getDescription());
			}

			detailCategory = map.get("A-09-01_002");
			if (detailCategory != null) {
				cardImageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage("http://media.example/RMS/"
						+ detailCategory.getDescription(), cardImageView,
						options);
				
			}

			detailCategory = map.get("A-09-01_003");
			if (detailCategory != null) {
				secondTextView.setVisibility(View.VISIBLE);
				secondTextView.setText(detailCategory.getDescription());
			}

			detailCategory = map.get("A-09-01_005");
			if (detailCategory != null) {
				firstImageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage("http://media.example/RMS/"
						+ detailCategory.getDescription(), firstImageView);
			}
		}

	}

	private void initViews() {
		mTitTextView = (TextView) findViewById(R.id.title);
		mTitTextView.setText(getString(R.string.add_card_title));

		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);

		firstTextView = (TextView) findViewById(R.id.text1);
		secondTextView = (TextView) findViewById(R.id.text2);

		firstImageView = (ImageView) findViewById(R.id.img1);
		
		cardImageView = (ImageView) findViewById(R.id.img);
		
		// Width and height are equal, giving a square spanning the screen between 22 dp side
		// margins; e.g. if 44 dp is 132 px, a 1080 px wide screen gives a 948 px square.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((screenWidth - DensityUtil.dip2px(this, 44.0F)), (screenWidth - DensityUtil.dip2px(this, 44.0F)));
		layoutParams.leftMargin = DensityUtil.dip2px(this, 22.0F);
		layoutParams.rightMargin = DensityUtil.dip2px(this, 22.0F);
		layoutParams.topMargin = DensityUtil.dip2px(this, 20.0F);
		layoutParams.bottomMargin = DensityUtil.dip2px(this, 10.0F);
		cardImageView.setLayoutParams(layoutParams);
		
		addButton = (Button) findViewById(R.id.btn1);
		addButton.setOnClickListener(this);

		bindButton = (Button) findViewById(R.id.btn2);
		bindButton.setOnClickListener(this);

		// Everything starts hidden; showCardInfo and updateButtons decide what to reveal.
		firstTextView.setVisibility(View.GONE);
		secondTextView.setVisibility(View.GONE);
		firstImageView.setVisibility(View.GONE);
		cardImageView.setVisibility(View.GONE);
		addButton.setVisibility(View.GONE);
		bindButton.setVisibility(View.GONE);

		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, with no alpha channel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.card_index_icon)
				.showImageForEmptyUri(R.drawable.card_index_icon)
				.showImageOnFail(R.drawable.card_index_icon).cacheInMemory(true)
				.cacheOnDisk(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Runs last because it writes the title and the buttons, which must be found first.
		this.loadCardState();
	}

	private void loadCardState() {
		showLoading(false);
		addButton.setEnabled(false);
		bindButton.setEnabled(false);
		cardList = DaoManager2.getInstance(getApplicationContext()).getOrgExtraTable().findAll();
		if (!StringUtils.isEmpty(orgId)) {
			boundCard = DaoManager2.getInstance(getApplicationContext()).getOrgExtraTable().findById(orgId);
			boundCardDetail = DaoManager2.getInstance(getApplicationContext()).getUserTable().findByAccountAndOrgId(AuthConfig.getAccountId(getApplicationContext()), orgId);
		}
		// maxUsage 1 picks the bind title; any other value, or no boundCard, keeps the add title.
		if (boundCard != null && boundCard.getMaxUsage() == 1) {
			mTitTextView.setText(getString(R.string.bind_card_title));
		} else {
			mTitTextView.setText(getString(R.string.add_card_title));
		}
		
		//get card detail info
		CardServiceHelper.loadCardDetail(getApplicationContext(),
                orgId, new AddCardIndexCallback(AddCardIndexActivity.this));
	}

	/**
	 * With boundCard, maxUsage 0 labels btn1 as add and hides btn2. Any other maxUsage labels btn1
	 * as bind and shows btn2 only for a level-1 org whose account record is missing or has a
	 * negative status. Without boundCard, btn1 says add, and btn2 appears if any level-1 org in
	 * cardList meets that test.
	 */
	final void updateButtons() {

		if (boundCard != null) {
			if (boundCard.getMaxUsage() == 0) {
				addButton.setVisibility(View.VISIBLE);
				secondTextView.setVisibility(View.VISIBLE);
				bindButton.setVisibility(View.GONE);
				firstImageView.setVisibility(View.GONE);
				addButton.setText(getString(R.string.add_card));
			} else {
				addButton.setVisibility(View.VISIBLE);
				secondTextView.setVisibility(View.VISIBLE);
				addButton.setText(getString(R.string.bind_card));
				if (boundCard.getLevel() == 1) {
					if (boundCardDetail == null) {
						bindButton.setVisibility(View.VISIBLE);
						firstImageView.setVisibility(View.VISIBLE);
					} else {
						if (boundCardDetail.getStatus() < 0) {
							bindButton.setVisibility(View.VISIBLE);
							firstImageView.setVisibility(View.VISIBLE);
						} else {
							bindButton.setVisibility(View.GONE);
							firstImageView.setVisibility(View.GONE);
						}
					}

				} else {
					bindButton.setVisibility(View.GONE);
					firstImageView.setVisibility(View.GONE);
				}
			}
		} else {

			addButton.setVisibility(View.VISIBLE);
			addButton.setText(getString(R.string.add_card));
			// show the second button when any level-1 card has no user record or a negative status
			boolean bindable = false;
			// Stops at the first match and reads the user table once per level-1 entry checked;
			// e.g. entries at levels 2, 1 (status -1) and 1 stop at the second with bindable true.
			if (cardList != null && cardList.size() > 0) {
				int mSize = cardList.size();
				for (int i = 0; i < mSize; i++) {
					CardDetail cardDetail = cardList.get(i);
					if (cardDetail.getLevel() == 1) {
						MemberCardInfo memberCardInfo = DaoManager2
								.getInstance(getApplicationContext())
								.getUserTable()
								.findByAccountAndOrgId(
										AuthConfig
												.getAccountId(getApplicationContext()),
										cardDetail.getCardId());
						if (memberCardInfo == null) {
							bindable = true;
							break;
						}

						if (memberCardInfo.getStatus() < 0) {
							bindable = true;
							break;
						}
					}
				}
			}
			if (bindable) {
				bindButton.setVisibility(View.VISIBLE);
				firstImageView.setVisibility(View.VISIBLE);
			} else {
				bindButton.setVisibility(View.GONE);
				firstImageView.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * The network check guards only the remote request; opening ChooseOrgTypeActivity needs no
	 * connection.
	 */
	private void addNewCard() {

		requestType = "2";
		if (boundCard != null) {
			if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
				showToast(R.string.contact_network_no_net_tip,
						Toast.LENGTH_SHORT);
				return;
			}
			// The reply reaches AddCardIndexType2Callback; btn2's path uses the Type1 callback
			// with request type "1".
			CardServiceHelper.requestCardAction(getApplicationContext(), boundCard.getCardId(), requestType, new AddCardIndexType2Callback(AddCardIndexActivity.this));
		} else {
			Intent intent = new Intent(AddCardIndexActivity.this,
					ChooseOrgTypeActivity.class);
			intent.putExtra("requestType", requestType);
			startActivity(intent);
		}

	}

	private void bindExistingCard() {

		requestType = "1";
		if (boundCard != null) {
			if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
				showToast(R.string.contact_network_no_net_tip,
						Toast.LENGTH_SHORT);
				return;
			}
			CardServiceHelper.requestCardAction(getApplicationContext(), boundCard.getCardId(), requestType, new AddCardIndexType1Callback(AddCardIndexActivity.this));
		} else {
			Intent intent = new Intent(AddCardIndexActivity.this,
					ChooseOrgTypeActivity.class);
			intent.putExtra("requestType", requestType);
			startActivity(intent);
		}
	}
	
	/**
	 * message is not shown; the user always sees the same fixed toast.
	 */
	public void onLoadFailed(String message) {
    	this.closeLoadDialog();
		this.showToast("获取商户卡信息失败，请稍后重试！",
                Toast.LENGTH_SHORT);
    }
	
	/**
	 * Zero templates gives a toast. One template goes straight on with its fields: to
	 * NewMemberAddActivity for request type "1", otherwise to MipcaActivityCapture with "type" 0,
	 * and its list must be an ArrayList for the cast. Two or more go to ChooseCardTypeActivity
	 * with the whole list in "alist".
	 */
	public void onOrgInfoLoaded(List<CardTemplate> aList, String orgId, String orgName, int memberCardType) {
		this.closeLoadDialog();

		if (aList.size() == 0) {
			this.showToast("该商户还没有设定可注册的会员卡！",
                    Toast.LENGTH_SHORT);
		} else {
			if (aList.size() == 1) {
				CardTemplate cardTemplate = aList.get(0);
				Intent intent;
				if (requestType.equals("1")) {
					intent = new Intent(AddCardIndexActivity.this,
                            NewMemberAddActivity.class);
				} else {
					intent = new Intent(AddCardIndexActivity.this,
							MipcaActivityCapture.class);
				}
				intent.putStringArrayListExtra("stringlist",
						(ArrayList<String>) cardTemplate.getStringList());
				intent.putExtra("orgid", cardTemplate.getOrgName());
				intent.putExtra("cardid", cardTemplate.getCardId());
				intent.putExtra("cardimg", cardTemplate.getMemberCardType());
				intent.putExtra("cardname", cardTemplate.getCardName());
				intent.putExtra("orgname", orgName);
				intent.putExtra("memberCardType", memberCardType);
				intent.putExtra("requestType", requestType);
                intent.putExtra("type", 0);
				startActivity(intent);

			} else {
				Intent intent = new Intent(AddCardIndexActivity.this,
                        ChooseCardTypeActivity.class);
				intent.putExtra("orgid", orgId);
				intent.putExtra("orgname", orgName);
				intent.putExtra("memberCardType", memberCardType);
				intent.putExtra("requestType", requestType);
				// The list's runtime class must be serializable for this extra, e.g. ArrayList.
				intent.putExtra("alist", (Serializable) aList);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (FastClickChecker.isFastClick()) {
			return;
		}
		
		// Before each handled tap, including back, the loading dialog closes and
		// HttpTaskManager.cancelAll runs.
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		
		switch (v.getId()) {
		case R.id.btn1:
			this.addNewCard();
			break;
		case R.id.btn2:
			this.bindExistingCard();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_card_index);

		entryType = getIntent().getIntExtra("type", 0);
		orgId = getIntent().getStringExtra("orgId");
		initViews();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeLoadDialog();
			// Same cleanup as a tap on the back arrow, but super is not called.
			HttpTaskManager.getInstance().cancelAll();
			finish();
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        countPageTime(startTime, "AddCardIndexActivity", startDate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stamps read by countPageTime in onPause.
        startTime = System.currentTimeMillis();
        startDate = DateUtils.currentDateTime();
    }

}
