/*
 * Shows the user's favorited activities in a pull-to-refresh list, opens them on tap and deletes
 * them through a long-press popup. Data arrives by two paths. onShow reads activities for stored
 * card ids straight from the local database. Presenter loads report back through FavMessageHandler
 * into onFavListRequestSucess and onFavListRequestFailed. A long press stores the row in
 * currActivityInfo and clickView, and the popup's click calls removeFavorite, whose result comes
 * back through the FavRequestListener callbacks. A "favList" preference flag, set on login, forces
 * a full reload the next time the page is shown.
 */
package com.valnefen.view.page.myfavorite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.FavRequestListener;
import com.valnefen.b.c.operation.FavorPresenter;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CardDetail;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.activity.CouponListActivity;
import com.valnefen.view.page.activity.GoodsGridActivity;
import com.valnefen.view.page.activity.NewsInfoActivity;
import com.valnefen.view.page.adapter.MessageFavListAdapter;
import com.valnefen.view.page.adapter.MessageListAdapter;
import com.valnefen.view.page.common.pullrefresh.PullToRefreshView;
import com.valnefen.view.page.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FavMessageFragment
  extends BaseFragment
  implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, FavRequestListener, MessageFavListAdapter.IFavMessageOperation, PullToRefreshView.OnHeaderRefreshListener
{
  private static final String TAG = "FavMessageFragment";
  private MessageListAdapter adapter;
  /**
   * Row last long-pressed; it is package-visible because FavMessageDismissListener reads it to
   * restore the background.
   */
  View clickView;
  /**
   * Activity that the next open or delete acts on. It is set by delete, onItemClick and
   * onItemLongClick, and removeFavorite does nothing while it is null.
   */
  private ActivityInfo currActivityInfo;
  private PopupWindow delPop;
  private TextView delete;
  private LinearLayout linearDel;
  private ListView listView;
  private View load_nodata_lay;
  FavorPresenter operation;
  /**
   * Built once in initData and reused by onShow and onActivityResult for card-id lookups; nothing
   * shown here rebuilds it when the stored entries change.
   */
  private StringBuffer orgBuffer;
  PullToRefreshView pullToRefreshView;
  private View rootView;
  /**
   * startDate and startTime are set in onShow and consumed by onHide to report how long the page
   * was visible.
   */
  private String startDate;
  private long startTime;
  /**
   * Row positions from the list view index into this list, so it must be the same list that was
   * last given to the adapter. Each load replaces it rather than changing it in place.
   */
  private List<ActivityInfo> activityInfos = new ArrayList();
  private String cardIds = "";
  /**
   * Package-visible so the refresh task can rebind the presenter to it; onDestroy sets it to null.
   */
  Handler mHandler = new FavMessageHandler(this);
  
  /**
   * Must run after onCreateView has looked up listView and pullToRefreshView, because it attaches
   * the adapter and the listeners to them.
   */
  private void initData()
  {
    this.adapter = new MessageListAdapter(getActivity());
    this.adapter.setInfos(this.activityInfos);
    this.adapter.setImageLoader(this.imageLoader);
    this.adapter.setPullToRefreshView(this.pullToRefreshView);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(this);
    this.listView.setOnItemLongClickListener(this);
    this.operation = ServiceProvider.getInstance(getActivity()).getFavorPresenter();
    this.operation.setHandler(this.mHandler);
    // comma-separated ids of the stored entries
    this.orgBuffer = new StringBuffer();
    List<CardDetail> list = DaoManager2.getInstance(getActivity()).getOrgExtraTable().getAll();
    // Stored ids 5, 7 and 9 give "5,7,9", because the separator is skipped after the last entry.
    // An empty table leaves the buffer empty.
    for (int i = 0; i < list.size(); i++)
    {
      CardDetail cardDetail = list.get(i);
      this.orgBuffer.append(cardDetail.getCardId());
      if (i != list.size() - 1) {
        this.orgBuffer.append(",");
      }
    }
    // The pixel offsets must be ready before onItemLongClick positions any popup.
    initScreenInfo();
    initPopupWindow();
  }
  
  private void initPopupWindow()
  {
    View view = ((LayoutInflater)getActivity().getSystemService("layout_inflater")).inflate(R.layout.delete_pop, null);
    // Width and height -2 are WRAP_CONTENT, and the last argument makes the popup focusable.
    this.delPop = new PopupWindow(view, -2, -2, true);
    this.delPop.setContentView(view);
    this.delPop.setFocusable(true);
    this.delPop.setOutsideTouchable(true);
    // A non-null background together with outside-touchable lets a tap outside the popup dismiss
    // it, which then runs the dismiss listener.
    this.delPop.setBackgroundDrawable(new BitmapDrawable());
    this.delete = ((TextView)view.findViewById(R.id.button_del));
    this.linearDel = ((LinearLayout)view.findViewById(R.id.linear_deleate));
    this.linearDel.setOnClickListener(new FavMessageRemoveListener(this));
    this.delPop.setOnDismissListener(new FavMessageDismissListener(this));
  }
  
  private void initScreenInfo()
  {
    this.displayMetrics = getResources().getDisplayMetrics();
    // Converts the base class's dip values to pixels for this screen's density; popupWindowYOffPix
    // feeds the vertical popup offset.
    this.popupWindowYOffPix = DensityUtil.dipToPx(getActivity(), this.popupWindowYOffDip);
    this.topHeightPix = DensityUtil.dipToPx(getActivity(), this.topHeightDip);
  }
  
  static FavMessageFragment newInstance(Bundle bundle)
  {
    FavMessageFragment fragment = new FavMessageFragment();
    fragment.setArguments(bundle);
    return fragment;
  }
  
  /**
   * Full reload: it loads the local list, and for any account other than the literal "123456789"
   * it also requests the server list. Without a network it closes the dialog and shows a toast
   * instead.
   */
  private void reSetData()
  {
    showLoading(false);
    this.operation.setHandler(this.mHandler);
    this.operation.loadLocalList(1, 0);
    if (!"123456789".equals(AuthConfig.getCurrentAccount(getActivity())))
    {
      if (NetUtil.isNetworkAvailable(getActivity()))
      {
        this.operation.loadFavorList(1);
      }
      else
      {
        closeLoadDialog();
        showToast(R.string.contact_network_no_net_tip, 0);
      }
    }
  }
  
  /**
   * Shows a loading dialog and asks the presenter to change the favorite. This fragment is
   * registered as the listener, so the result lands in onFavRequestSucess or onFavRequestFailed.
   */
  final void removeFavorite()
  {
    if (this.currActivityInfo != null)
    {
      createLoadingDialog(getActivity(), "", false, false);
      this.operation.setListener(this);
      this.operation.manageFavor(this.currActivityInfo.getActivityId(), 2, 1, this.currActivityInfo.getImgLink(), "", this.currActivityInfo.getCardId());
    }
  }
  
  /**
   * Adapter callback: position must be a valid index into activityInfos, and that entry is then
   * removed the same way as a popup delete.
   */
  @Override
  public void delete(int position)
  {
    this.currActivityInfo = this.activityInfos.get(position);
    removeFavorite();
  }
  
  @Override
  public void onActivityCreated(Bundle bundle)
  {
    super.onActivityCreated(bundle);
  }
  
  /**
   * Only RESULT_OK (-1) results for the request codes that onItemClick uses (24, 25 and 32)
   * rebuild the list from the local database, the same way onShow does.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == -1)
    {
      switch (requestCode)
      {
      case 24: 
      case 25: 
      case 32: 
        this.cardIds = DaoManager2.getInstance(getActivity()).getUserTable().getCardIds(this.orgBuffer.toString());
        this.activityInfos = DaoManager2.getInstance(getActivity()).getBaseCouponTable().getActivitiesByCardIds(this.cardIds);
        if ((this.activityInfos != null) && (this.activityInfos.size() > 0))
        {
          this.listView.setVisibility(0);
          this.load_nodata_lay.setVisibility(8);
          this.adapter.setInfos(this.activityInfos);
          this.adapter.notifyDataSetChanged();
        }
        else
        {
          this.listView.setVisibility(8);
          this.load_nodata_lay.setVisibility(0);
        }
        this.adapter.setInfos(this.activityInfos);
        this.adapter.notifyDataSetInvalidated();
        break;
      default: 
        break;
      }
    }
  }
  
  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
  }
  
  /**
   * Any back press on this fragment finishes the host activity.
   */
  @Override
  public boolean onBackPressedFragment(int keyCode, KeyEvent event)
  {
    getActivity().finish();
    return false;
  }
  
  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
  }
  
  /**
   * The root view is inflated and set up only once and then reused, so initData and the favList
   * reset run a single time per instance.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    if (this.rootView == null)
    {
      this.rootView = inflater.inflate(R.layout.fav_message_list, null);
      this.listView = ((ListView)this.rootView.findViewById(R.id.listView));
      this.load_nodata_lay = this.rootView.findViewById(R.id.load_nodata);
      this.load_nodata_lay.setBackgroundColor(Color.parseColor("#ffffff"));
      this.pullToRefreshView = ((PullToRefreshView)this.rootView.findViewById(R.id.content_view));
      this.pullToRefreshView.setShowHeader(true);
      this.pullToRefreshView.setShowFooter(true);
      this.pullToRefreshView.setOnHeaderRefreshListener(this);
      this.loadingView = ((ProgressBar)this.rootView.findViewById(R.id.loading));
      initData();
      PrefsUtil.getInstance(getActivity()).putBoolean("favList", false);
    }
    // Adding a view that already has a parent throws, so a cached root still attached to an
    // earlier container is detached before it is returned.
    ViewGroup parent = (ViewGroup)this.rootView.getParent();
    if (parent != null) {
      parent.removeView(this.rootView);
    }
    // onShow runs on every view creation, so each return to this page reads the data again.
    onShow();
    return this.rootView;
  }
  
  /**
   * Afterwards the list, root view and handler are null, and the presenter's pending work is
   * cancelled.
   */
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    if (this.activityInfos != null)
    {
      this.activityInfos.clear();
      this.activityInfos = null;
    }
    this.rootView = null;
    this.mHandler = null;
    this.operation.cancel();
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
  }
  
  @Override
  public void onDetach()
  {
    super.onDetach();
  }
  
  /**
   * The empty layout appears only when nothing was loaded before, so a failed refresh keeps the
   * previous rows on screen.
   */
  public void onFavListRequestFailed(String message)
  {
    this.pullToRefreshView.onHeaderRefreshComplete();
    closeLoadDialog();
    if ((this.activityInfos == null) || (this.activityInfos.size() == 0))
    {
      this.listView.setVisibility(8);
      this.load_nodata_lay.setVisibility(0);
    }
  }
  
  /**
   * loadType arrives as message.arg1. For loadType 0 with an empty result, the empty layout is
   * shown, the favList flag is kept, and the dialog closes only for the literal account. Every
   * other case clears the flag, closes the dialog and shows either rows or the empty layout. For
   * example, loadType 1 with three items makes the list visible and hands those three items to the
   * adapter.
   */
  public void onFavListRequestSucess(Object result, int loadType)
  {
    if (this.pullToRefreshView != null) {
      this.pullToRefreshView.onHeaderRefreshComplete();
    }
    this.activityInfos = ((List)result);
    if ((loadType == 0) && ((this.activityInfos == null) || (this.activityInfos.size() == 0)))
    {
      if ("123456789".equals(AuthConfig.getCurrentAccount(getActivity())))
      {
        closeLoadDialog();
        this.listView.setVisibility(8);
        this.load_nodata_lay.setVisibility(0);
      }
      else
      {
        this.listView.setVisibility(8);
        this.load_nodata_lay.setVisibility(0);
      }
    }
    else
    {
      PrefsUtil.getInstance(getActivity()).putBoolean("favList", false);
      closeLoadDialog();
      if ((this.activityInfos != null) && (this.activityInfos.size() > 0))
      {
        this.listView.setVisibility(0);
        this.load_nodata_lay.setVisibility(8);
        this.adapter.setInfos(this.activityInfos);
        this.adapter.notifyDataSetChanged();
      }
      else
      {
        this.listView.setVisibility(8);
        this.load_nodata_lay.setVisibility(0);
      }
    }
  }
  
  @Override
  public void onFavRequestFailed(String message)
  {
    closeLoadDialog();
    showToast(R.string.del_fav_failed, 0);
  }
  
  /**
   * After a successful delete the popup closes and the list is reloaded from local storage through
   * the handler.
   */
  @Override
  public void onFavRequestSucess()
  {
    this.delPop.dismiss();
    closeLoadDialog();
    this.operation.setHandler(this.mHandler);
    this.operation.loadLocalList(1, 0);
    showToast(R.string.del_fav_success, 0);
  }
  
  /**
   * The refresh task is posted on the pull view with a 1000 ms delay, so it runs on the main
   * thread.
   */
  @Override
  public void onHeaderRefresh(PullToRefreshView view)
  {
    this.pullToRefreshView.postDelayed(new FavMessageRefreshTask(this), 1000L);
  }
  
  @Override
  public void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);
    if (hidden)
    {
      onHide();
      return;
    }
    onShow();
  }
  
  /**
   * Closes the dialog and cancels all HTTP tasks, then reports the time visible, measured from
   * startTime and startDate set by the last onShow.
   */
  @Override
  public void onHide()
  {
    LogUtil.debug("FavMessageFragment", "FavMessageFragment onHide()****************************");
    closeLoadDialog();
    HttpTaskManager.getInstance().cancelAll();
    countPageTime(this.startTime, "FavMessageFragment", this.startDate, "");
  }
  
  /**
   * Pending HTTP work is cancelled first. An activity counts as expired when its end time is
   * earlier than three months ago. Otherwise the type picks the screen: 1 and 8 open
   * NewsInfoActivity (request 24), 3 opens GoodsGridActivity (32), and 7 opens CouponListActivity
   * (25). Other types do nothing.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    closeLoadDialog();
    HttpTaskManager.getInstance().cancelAll();
    this.currActivityInfo = this.activityInfos.get(position);
    if (this.currActivityInfo != null)
    {
      // expired activities are not opened
      if (DateUtils.compareTime(this.currActivityInfo.getEndTime(), DateUtils.threeMonthsAgoDateTime()) < 0)
      {
        showToast("此活动已过期", 0);
      }
      else
      {
        switch (this.currActivityInfo.getType())
        {
        case 1: 
        case 8: 
        {
          Intent intent = new Intent(getActivity(), NewsInfoActivity.class);
          intent.putExtra("orgId", this.currActivityInfo.getImgLink());
          intent.putExtra("activity", this.currActivityInfo);
          getActivity().startActivityForResult(intent, 24);
          break;
        }
        case 3: 
        {
          Intent intent = new Intent(getActivity(), GoodsGridActivity.class);
          intent.putExtra("activity_id", this.currActivityInfo.getActivityId());
          intent.putExtra("activity_type", 3);
          intent.putExtra("activity_title", this.currActivityInfo.getMainHeading());
          intent.putExtra("address", this.currActivityInfo.getAddress());
          intent.putExtra("dis", this.currActivityInfo.getExtraContent());
          intent.putExtra("lat", this.currActivityInfo.getLatitude());
          intent.putExtra("lon", this.currActivityInfo.getLongitude());
          intent.putExtra("cityId", AppUrlConfig.orderUrlCache);
          intent.putExtra("orgId", this.currActivityInfo.getImgLink());
          intent.putExtra("activity", this.currActivityInfo);
          getActivity().startActivityForResult(intent, 32);
          break;
        }
        case 7: 
        {
          Intent intent = new Intent(getActivity(), CouponListActivity.class);
          intent.putExtra("activity", this.currActivityInfo);
          getActivity().startActivityForResult(intent, 25);
          break;
        }
        default: 
          break;
        }
      }
    }
  }
  
  /**
   * The popup is anchored at the row's horizontal middle (xOffset = width / 2). When
   * isShowUp(view) is true, it sits above the row at yOffset = -(height + popupWindowYOffPix + 2),
   * uses the del_down background and a 20 dp margin. For example, a height of 120 and an offset of
   * 30 give -152. Otherwise it hangs directly below with del_up and a 35 dp margin. Returning true
   * consumes the press, so onItemClick does not also fire.
   */
  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.currActivityInfo = this.activityInfos.get(position);
    this.clickView = view;
    int xOffset = view.getWidth() / 2;
    int yOffset = -(view.getHeight() + this.popupWindowYOffPix + 2);
    if (isShowUp(view))
    {
      this.linearDel.setBackgroundDrawable(getResources().getDrawable(R.drawable.del_down));
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.delete.getLayoutParams();
      layoutParams.topMargin = DensityUtil.dipToPx(getActivity(), 20.0F);
      this.delete.setLayoutParams(layoutParams);
      this.delPop.setAnimationStyle(R.style.popwin_anim_up_style);
      this.delPop.showAsDropDown(view, xOffset, yOffset);
    }
    else
    {
      this.linearDel.setBackgroundDrawable(getResources().getDrawable(R.drawable.del_up));
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.delete.getLayoutParams();
      layoutParams.topMargin = DensityUtil.dipToPx(getActivity(), 35.0F);
      this.delete.setLayoutParams(layoutParams);
      this.delPop.setAnimationStyle(R.style.popwin_anim_down_style);
      this.delPop.showAsDropDown(view, xOffset, 0);
    }
    // FavMessageDismissListener undoes this highlight when the popup closes.
    view.setBackgroundColor(Color.parseColor("#f6f6f6"));
    return true;
  }
  
  /**
   * Marks the list as stale so the next onShow runs reSetData.
   */
  @Override
  public void onLogin()
  {
    super.onLogin();
    PrefsUtil.getInstance(getActivity()).putBoolean("favList", true);
  }
  
  /**
   * Treated like a failed load: the header and dialog are reset, and rows already loaded stay
   * visible.
   */
  @Override
  public void onNetWorkError()
  {
    closeLoadDialog();
    if (this.pullToRefreshView != null) {
      this.pullToRefreshView.onHeaderRefreshComplete();
    }
    if ((this.activityInfos == null) || (this.activityInfos.size() == 0))
    {
      this.listView.setVisibility(8);
      this.load_nodata_lay.setVisibility(0);
    }
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
  }
  
  /**
   * Logs a screen view and starts the visit timer. With the favList flag set, the list scrolls to
   * the top and reloads fully. Otherwise a server load starts only if the list is empty, the
   * account is not the literal "123456789" and the network is up. In that case the list is also
   * filled at once from the local database by card id.
   */
  @Override
  public void onShow()
  {
    LogUtil.debug("FavMessageFragment", "FavMessageFragment onShow()****************************");
    this.mTracker.setScreenName("B-11_我的收藏夹-活动页面");
    this.mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    this.startTime = System.currentTimeMillis();
    this.startDate = DateUtils.currentDateTime();
    if (PrefsUtil.getInstance(getActivity()).getBoolean("favList", false))
    {
      this.listView.setSelection(0);
      reSetData();
    }
    else
    {
      if (((this.activityInfos == null) || (this.activityInfos.size() == 0)) && (!"123456789".equals(AuthConfig.getCurrentAccount(getActivity()))) && (NetUtil.isNetworkAvailable(getActivity())))
      {
        showLoading(false);
        this.operation.setHandler(this.mHandler);
        this.operation.loadFavorList(1);
      }
      // These local results replace activityInfos at once; a later server response delivered
      // through the handler replaces them again in onFavListRequestSucess.
      this.cardIds = DaoManager2.getInstance(getActivity()).getUserTable().getCardIds(this.orgBuffer.toString());
      this.activityInfos = DaoManager2.getInstance(getActivity()).getBaseCouponTable().getActivitiesByCardIds(this.cardIds);
      if ((this.activityInfos != null) && (this.activityInfos.size() > 0))
      {
        this.listView.setVisibility(0);
        this.load_nodata_lay.setVisibility(8);
        this.adapter.setInfos(this.activityInfos);
        this.adapter.notifyDataSetChanged();
      }
      else
      {
        this.listView.setVisibility(8);
        this.load_nodata_lay.setVisibility(0);
      }
      this.adapter.setInfos(this.activityInfos);
      this.adapter.notifyDataSetInvalidated();
    }
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
  }
}
