/*
 * Routes a notification payload to the matching screen. Each enter or handler method reads IDs
 * from a JSONObject and looks the item up in the local database; on a hit it starts the screen and
 * finishes the host activity. On a miss it shows a loading dialog and asks a service operation to
 * fetch the item. The result comes back through pageHandler or the ActivityRequestListener
 * callbacks, which then open the screen or report failure. The ID fields are shared between a
 * request and its callback, so the callback must run after the method that set them.
 */
package com.valnefen.view.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.ActivityRequestListener;
import com.valnefen.b.c.operation.AdvertActivityHandler;
import com.valnefen.b.c.operation.CouponHandler;
import com.valnefen.b.c.operation.ProductDetailPresenter;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.ActivityTack;
import com.valnefen.view.page.activity.CouponDetailActivity;
import com.valnefen.view.page.activity.CouponListActivity;
import com.valnefen.view.page.activity.GoodsDetailActivity;
import com.valnefen.view.page.activity.GoodsGridActivity;
import com.valnefen.view.page.activity.NewsInfoActivity;
import com.valnefen.view.page.card.CardAndCouponActivity;
import com.valnefen.view.page.common.web.WebEngineActivity;
import com.valnefen.view.page.org.OrgCouponListActivity;
import com.valnefen.view.vo.CouponBean;
import com.valnefen.view.vo.OneActivityParam;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NotifiyManager implements ActivityRequestListener{

	private static final String TAG = "NotifiyManager";

	/**
	 * One dialog instance, reused by every createLoadingDialog call and dismissed by
	 * closeLoadDialog.
	 */
	protected Dialog loadingDialog = null;

	private Context mContext;
	private Activity mActivity;

	/**
	 * IDs kept between calls: a JSON method overwrites a field only when its key is present, so a
	 * missing key keeps the value from an earlier call on the same instance (empty at first). The
	 * callbacks read these fields to repeat the lookup.
	 */
	private String orgId = "";
	private String activityId = "";
	private String productId = "";
	/**
	 * Card id for the current account and org. It is replaced only when a card is found, so a
	 * later call for an org without a card keeps the previous id.
	 */
	private String mCardId = "";
	private String couponId = "";
	private String storeId = "";
	private ActivityTack mTack;

	private ProductDetailPresenter goodsOperation;
	private AdvertActivityHandler adinfoOperation;
	private CouponHandler couponInfoOperation;
	/**
	 * Handler supplied by the caller; each failure path shows a toast and sends it empty message
	 * 3.
	 */
	Handler mHandler;
	/**
	 * Passed to the goods and coupon requests as the receiver of their results.
	 */
	Handler pageHandler = new NotifyHandler(this);

	public NotifiyManager(Activity activity, Context context, Handler handler, ActivityTack tack) {
		super();
		this.mHandler = handler;
		this.mContext = context;
		this.mTack = tack;
		this.mActivity = activity;
		goodsOperation = ServiceProvider.getInstance(context).getGoodsOperation();
		adinfoOperation = ServiceProvider.getInstance(context).getAdvertOperation();
		couponInfoOperation = ServiceProvider.getInstance(context).getCouponOperation();
	}

	/**
	 * Opens the goods detail screen for productId. An empty productId fails at once. Otherwise the
	 * account's card for orgId sets mCardId, and the goods item and activity are looked up
	 * locally. A stored goods item starts the screen directly; otherwise a network request is made
	 * behind a loading dialog.
	 */
	public void enterGoodsDetail(JSONObject data) {
		// 获取参数
		if (data.has("orgId")) {
			orgId = data.optString("orgId");
		}
		if (data.has("activityId")) {
			activityId = data.optString("activityId");
		}
		if (data.has("productId")) {
			productId = data.optString("productId");
		}
		if (data.has("storeId")) {
			storeId = data.optString("storeId");
		}
		if (StringUtils.isEmpty(productId)) {
			showToast("商品信息为空", Toast.LENGTH_SHORT);
			mHandler.sendEmptyMessage(3);
		} else {
			MemberCardInfo info = DaoManager2.getInstance(mContext).getUserTable()
					.findCard(AuthConfig.getAccountId(mContext), orgId);
			if (info != null) {
				mCardId = info.getCardInfoId();
			}
			GoodsInfo goodsInfo = DaoManager2.getInstance(mContext).getPageTable()
					.findGoods(productId, mCardId);
			ActivityInfo activity = DaoManager2.getInstance(mContext)
					.getBaseCouponTable().findActivity(activityId, mCardId);
			Intent intent = new Intent(mContext, GoodsDetailActivity.class);
			if (goodsInfo != null) {
				// A non-empty storeId is written into the goods remark before the object is passed
				// on.
				if(!StringUtils.isEmpty(storeId)){
					goodsInfo.setRemark(storeId);
				} 
				intent.putExtra("goodsInfo", goodsInfo);
				intent.putExtra("activity", activity);
				intent.putExtra("orgId", orgId);
				intent.putExtra("isShowMenu", false);
				// isStartMain is 1 only when the host is the sole StartActivity on the tack; see
				// isTackTop.
				if (isTackTop()) {
					intent.putExtra("isStartMain", 1);
				} else {
					intent.putExtra("isStartMain", 0);
				}
				mContext.startActivity(intent);
				mActivity.finish();
			} else {
				// White-icon loading dialog; the request's result is delivered to pageHandler.
				createLoadingDialog(mContext, "", false, true);
				goodsOperation.requestProductDetail(activityId, productId, mCardId, storeId);
				goodsOperation.setHandler(pageHandler);
			}
		}
	}

	/**
	 * Opens a URL in the web screen. Here url is a local variable, not a shared field, so an empty
	 * or missing url fails at once.
	 */
	public void enterWebView(JSONObject data) {
		// 获取参数
		String url = "";
		if (data.has("url")) {
			url = data.optString("url");
		}
		if (StringUtils.isEmpty(url)) {
			showToast("链接地址为空", Toast.LENGTH_SHORT);
			mHandler.sendEmptyMessage(3);
		} else {
			Intent intent = new Intent(mContext,
					WebEngineActivity.class);
			// Percent-escapes in the url are decoded before it is passed on.
			intent.putExtra("url", URLDecoder.decode(url));
			intent.putExtra("title", "网页");

			if (isTackTop()) {
				intent.putExtra("isStartMain", 1);
			} else {
				intent.putExtra("isStartMain", 0);
			}
			mContext.startActivity(intent);
			mActivity.finish();
		}
	}

	/**
	 * Same lookup pattern as enterGoodsDetail, for a coupon. A stored coupon is converted to a
	 * CouponBean and opened directly, and status is added only when the activity is also found. A
	 * miss requests the coupon with pageHandler as the receiver.
	 */
	public void enterCouponDetail(JSONObject data) {
		// 获取参数
		if (data.has("orgId")) {
			orgId = data.optString("orgId");
		}
		if (data.has("activityId")) {
			activityId = data.optString("activityId");
		}
		if (data.has("couponId")) {
			couponId = data.optString("couponId");
		}
		if (StringUtils.isEmpty(couponId)) {
			showToast("优惠券信息为空", Toast.LENGTH_SHORT);
			mHandler.sendEmptyMessage(3);
		} else {
			MemberCardInfo info = DaoManager2.getInstance(mContext).getUserTable()
					.findCard(AuthConfig.getAccountId(mContext), orgId);
			if (info != null) {
				mCardId = info.getCardInfoId();
			}
			CouponBaseInfo baseInfo = DaoManager2.getInstance(mContext)
					.getProductTable().findCoupon(couponId, mCardId);
			ActivityInfo activityInfo = DaoManager2.getInstance(mContext)
					.getBaseCouponTable().findActivity(activityId, mCardId);
			if (baseInfo != null) {
				Intent intent = new Intent(mContext,
						CouponDetailActivity.class);
				CouponBean coupon = couponInfoOperation.toCouponBean(baseInfo);
				intent.putExtra("baseInfo", coupon);
				if (activityInfo != null) {
					intent.putExtra("status", activityInfo.getStatus());
				}
				intent.putExtra("isShowMenu", false);
				if (isTackTop()) {
					intent.putExtra("isStartMain", 1);
				} else {
					intent.putExtra("isStartMain", 0);
				}
				mContext.startActivity(intent);
				mActivity.finish();
			} else {
				createLoadingDialog(mContext, "", false, true);
				couponInfoOperation.requestCouponDetail(activityId,
						couponId, mCardId, pageHandler, 1);
			}

		}
	}

	/**
	 * A local hit goes to enterActivity. A miss submits a one-item parameter list and registers
	 * this object as listener, so onActivityReuestSucess repeats the lookup with the same
	 * activityId and mCardId.
	 */
	public void enterActivityDetail(JSONObject data) {
		// 获取参数
		if (data.has("orgId")) {
			orgId = data.optString("orgId");
		}
		if (data.has("activityId")) {
			activityId = data.optString("activityId");
		}
		if (StringUtils.isEmpty(activityId)) {
			showToast("活动信息为空", Toast.LENGTH_SHORT);
			mHandler.sendEmptyMessage(3);
		} else {
			MemberCardInfo info = DaoManager2.getInstance(mContext).getUserTable()
					.findCard(AuthConfig.getAccountId(mContext), orgId);
			if (info != null) {
				mCardId = info.getCardInfoId();
			}
			ActivityInfo activity = DaoManager2.getInstance(mContext)
					.getBaseCouponTable().findActivity(activityId, mCardId);
			if (activity != null) {
				enterActivity(activity);
			} else {
				List<OneActivityParam> list = new ArrayList<OneActivityParam>();
				OneActivityParam param = new OneActivityParam();
				param.setActivityId(activityId);
				list.add(param);
				createLoadingDialog(mContext, "", false, true);
				adinfoOperation.setActivityRequestListener(this);
				adinfoOperation.submitActivityParams(list);
			}
		}
	}

	/**
	 * There is no empty check here; the outcome depends only on whether a card exists for the
	 * account and orgId.
	 */
	public void enterCardAndCoupon(JSONObject data) {
		// 获取参数
		if (data.has("orgId")) {
			orgId = data.optString("orgId");
		}
		MemberCardInfo info = DaoManager2.getInstance(mContext).getUserTable()
				.findCard(AuthConfig.getAccountId(mContext), orgId);
		if (info != null) {
			Intent intent = new Intent(mContext,
					CardAndCouponActivity.class);
			intent.putExtra("cardInfo", info);
			if (isTackTop()) {
				intent.putExtra("isStartMain", 1);
			} else {
				intent.putExtra("isStartMain", 0);
			}
			mContext.startActivity(intent);
			mActivity.finish();
		} else {
			showToast("没有卡信息", Toast.LENGTH_SHORT);
			mHandler.sendEmptyMessage(3);
		}

	}

	/**
	 * Uses a local orgId, so the shared field is left unchanged; a missing key passes an empty
	 * string.
	 */
	public void handlerCoupon(JSONObject data) {
		String orgId = "";
		if (data.has("orgId")) {
			orgId = data.optString("orgId");
		}
		Intent intent = new Intent(mContext,
				OrgCouponListActivity.class);
		intent.putExtra("orgId", orgId);
		if (isTackTop()) {
			intent.putExtra("isStartMain", 1);
		} else {
			intent.putExtra("isStartMain", 0);
		}
		mContext.startActivity(intent);
		mActivity.finish();
		
	}
	
	/**
	 * Same steps and target screen as handlerCoupon.
	 */
	public void handlerStore(JSONObject data) {
		String orgId = "";
		if (data.has("orgId")) {
			orgId = data.optString("orgId");
		}
		Intent intent = new Intent(mContext,
				OrgCouponListActivity.class);
		intent.putExtra("orgId", orgId);
		if (isTackTop()) {
			intent.putExtra("isStartMain", 1);
		} else {
			intent.putExtra("isStartMain", 0);
		}
		mContext.startActivity(intent);
		mActivity.finish();
		
	}

	/**
	 * Picks the screen by activity type: 3 opens the goods grid with the image link as orgId, 1
	 * and 8 open the news screen, and 7 opens the coupon list. Any other type starts nothing, does
	 * not finish the host and sends no message.
	 */
	private void enterActivity(ActivityInfo activity) {
		switch (activity.getType()) {
		case 3:
			// 商品
			Intent intent3 = new Intent(mContext,
					GoodsGridActivity.class);
			intent3.putExtra("orgId", activity.getImgLink());
			intent3.putExtra("activity", activity);
			if (isTackTop()) {
				intent3.putExtra("isStartMain", 1);
			} else {
				intent3.putExtra("isStartMain", 0);
			}
			mContext.startActivity(intent3);
			mActivity.finish();
			break;
		case 1:
		case 8:
			// 新闻
			Intent intent1 = new Intent(mContext,
					NewsInfoActivity.class);
			intent1.putExtra("orgId", activity.getImgLink());
			intent1.putExtra("activity", activity);
			if (isTackTop()) {
				intent1.putExtra("isStartMain", 1);
			} else {
				intent1.putExtra("isStartMain", 0);
			}
			mContext.startActivity(intent1);
			mActivity.finish();
			break;
		case 7:
			// 优惠券
			Intent intent7 = new Intent(mContext,
					CouponListActivity.class);
			intent7.putExtra("activity", activity);
			if (isTackTop()) {
				intent7.putExtra("isStartMain", 1);
			} else {
				intent7.putExtra("isStartMain", 0);
			}
			mContext.startActivity(intent7);
			mActivity.finish();
			break;

		}
	}

	/**
	 * Goods request result: the map must hold a GoodsInfo under goodsInfo. A null, empty or
	 * keyless map leads to the failure toast and message 3. orgId comes from the field set by
	 * enterGoodsDetail, and no activity extra is added on this path.
	 */
	final void onGetGoodsInfoSuccess(Map<String, Object> data) {
		GoodsInfo info = null;
		if (data != null && data.size() > 0 && data.containsKey("goodsInfo")) {
			info = (GoodsInfo) data.get("goodsInfo");
		}
		if (info != null) {
			Intent intent = new Intent(mContext,
					GoodsDetailActivity.class);
			if (isTackTop()) {
				intent.putExtra("isStartMain", 1);
			} else {
				intent.putExtra("isStartMain", 0);
			}
			intent.putExtra("goodsInfo", info);
			intent.putExtra("orgId", orgId);
			mContext.startActivity(intent);
			mActivity.finish();
		} else {
			showToast("没有商品信息", Toast.LENGTH_SHORT);
			mHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * Builds the loading view with an animated icon, white or black according to isWhiteResource,
	 * and puts it into the shared dialog, which is created only on the first call. Window alpha
	 * 0.8 makes the dialog partly transparent. The dialog is shown only while the host activity is
	 * not finishing, but it is returned in either case.
	 */
	public Dialog createLoadingDialog(Context context, String msg,
			boolean cancelOnTouchOutside, boolean isWhiteResource) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_loading, null);// 得到加载view
		RelativeLayout layout = (RelativeLayout) v
				.findViewById(R.id.dialog_layout);// 加载布局
		Animation hyperspaceJump = AnimationUtils.loadAnimation(context,
				R.anim.loading_background);// 加载动画
		ImageView spaceshipImage = (ImageView) v
				.findViewById(R.id.login_progressbar);
		if (isWhiteResource) {
			spaceshipImage.setBackgroundResource(R.drawable.icon_loading_white);
		} else {
			spaceshipImage.setBackgroundResource(R.drawable.icon_loading_black);
		}
		spaceshipImage.startAnimation(hyperspaceJump);
		if (loadingDialog == null) {
			loadingDialog = new Dialog(context, R.style.loding_dialog);// 创建自定义样式dialog
		}
		WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
		params.alpha = 0.8f;
		loadingDialog.getWindow().setAttributes(params); // 将参数设置到新dialog里面
		if (cancelOnTouchOutside) {
			loadingDialog.setCancelable(false);// 点击外部不可以关闭
		} else {
			loadingDialog.setCancelable(true);// 点击外部可以关闭
		}
		loadingDialog.setContentView(layout);// 设置布局 dialog加载loadingView
		// A new key listener bound to this manager is attached on each call.
		loadingDialog.setOnKeyListener(new NotifyKeyListener(this));

		if (!mActivity.isFinishing()) {
			loadingDialog.show();
		}

		return loadingDialog;
	}

	/**
	 * Does nothing when no dialog was ever created or when it is already hidden.
	 */
	protected void closeLoadDialog() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	protected void showToast(String msg, int duration) {
		Toast toast = Toast.makeText(mContext, msg, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Assumes the fetched activity is now in the local table and repeats the enterActivityDetail
	 * lookup with the stored activityId and mCardId.
	 */
	@Override
	public void onActivityReuestSucess() {
		closeLoadDialog();

		ActivityInfo activity = DaoManager2.getInstance(mContext)
				.getBaseCouponTable().findActivity(activityId, mCardId);
		if (activity != null) {
			enterActivity(activity);
		} else {
			showToast("没有活动信息！", Toast.LENGTH_SHORT);
			mHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * A failed request ends like a lookup miss: toast and message 3.
	 */
	@Override
	public void onActivityReuestFailed(String message) {
		closeLoadDialog();
		showToast("没有活动信息！", Toast.LENGTH_SHORT);
		mHandler.sendEmptyMessage(3);
	}

	/**
	 * True only when the tack holds exactly one activity and its local class name is
	 * view.page.StartActivity. Example: a size of 2 gives false whatever the top class, and a null
	 * tack or no current activity also gives false. The log line prints the fixed class name, not
	 * topClass.
	 */
	public boolean isTackTop() {
		boolean reuslt = false;
		if (mTack != null && mTack.currentActivity() != null) {
			String topClass = mTack.currentActivity().getLocalClassName();
			int size = mTack.getSize();
			LogUtil.error(TAG, "tack size = " + size
					+ "; currentActivity =view.page.StartActivity");
			if (size == 1
					&& "view.page.StartActivity".equals(
							topClass)) {
				reuslt = true;
			}
		}
		return reuslt;
	}

	/**
	 * 请求优惠券信息回调
	 */
	public void onRequestSucess(Map<String, Object> data) {
		// Coupon request result: opens the coupon detail screen when the map holds a CouponBean
		// under couponInfo, and otherwise shows a toast and sends message 3. No status or
		// isShowMenu extra is added on this path.
		CouponBean info = null;
		if (data != null && data.size() > 0 && data.containsKey("couponInfo")) {
			info = (CouponBean) data.get("couponInfo");
		}
		if (info != null) {
			Intent intent = new Intent(mContext,
					CouponDetailActivity.class);
			if (isTackTop()) {
				intent.putExtra("isStartMain", 1);
			} else {
				intent.putExtra("isStartMain", 0);
			}
			intent.putExtra("baseInfo", info);
			mContext.startActivity(intent);
			mActivity.finish();
		} else {
			showToast("没有优惠券信息", Toast.LENGTH_SHORT);
			mHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * Same flow as the JSON overload.
	 */
	public void enterActivityDetail(String orgId, String activityId) {
		// 获取参数
		this.orgId = orgId;
		// Unlike the JSON version, both fields are always overwritten, so a later callback sees
		// exactly these ids.
		this.activityId = activityId;
		if (StringUtils.isEmpty(activityId)) {
			showToast("活动信息为空", Toast.LENGTH_SHORT);
			mHandler.sendEmptyMessage(3);
		} else {
			MemberCardInfo info = DaoManager2.getInstance(mContext).getUserTable()
					.findCard(AuthConfig.getAccountId(mContext), orgId);
			if (info != null) {
				mCardId = info.getCardInfoId();
			}
			ActivityInfo activity = DaoManager2.getInstance(mContext)
					.getBaseCouponTable().findActivity(activityId, mCardId);
			if (activity != null) {
				enterActivity(activity);
			} else {
				List<OneActivityParam> list = new ArrayList<OneActivityParam>();
				OneActivityParam param = new OneActivityParam();
				param.setActivityId(activityId);
				list.add(param);
				createLoadingDialog(mContext, "", false, true);
				adinfoOperation.setActivityRequestListener(this);
				adinfoOperation.submitActivityParams(list);
			}
		}

	}

}
