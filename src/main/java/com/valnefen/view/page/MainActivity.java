/*
 * Hosts the app's main tabbed screen. It builds a row of radio-button tabs from the configured tab
 * list, or from the default list when none is configured. It shows a new-feature marker and a
 * cart-count badge, and passes lifecycle, key, activity-result and broadcast events on to the tab
 * fragments. Fragments are found in the support FragmentManager by tab-id tags such as "C-12", so
 * those tags must match the ids held in the TabInfo list. setContentView must run before initView,
 * and the broadcast receiver is registered only after initView, because it reads fragmentManager.
 * onDestroy releases database, location and logging resources and then ends the whole process.
 */
package com.valnefen.view.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.jauker.widget.BadgeView;
import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.base.ServiceProvider;
import com.valnefen.b.c.operation.ConfigHandler;
import com.valnefen.data.DaoManager;
import com.valnefen.data.DaoManager2;
import com.valnefen.data.DatabaseManager;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.LogUploader;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.location.LocationUtil;
import com.valnefen.view.page.fragment.BaseFragment;
import com.valnefen.view.page.fragment.OnFragmentListener;
import com.valnefen.view.util.ComputeAddressUtil;
import com.valnefen.view.vo.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The static fields (title, cart_btn and the two tab-click flags) are shared by all instances, and
 * the process kill in onDestroy resets them.
 */
public class MainActivity extends BaseActivity implements OnFragmentListener{
	private static final String TAG = "MainActivity";
	FragmentManager fragmentManager;
	
	BaseFragment currFragment;

	private RadioGroup radioGroup;
	
	/**
	 * Set from the "exit" extra in onCreate and onNewIntent. onResume acts on it once and then
	 * clears it.
	 */
	private boolean isEexit;
	/**
	 * Tab position taken from the "index" extra, default 0. setViewChecked needs it to be a valid
	 * child position of radioGroup.
	 */
	private int index;
	private ConfigHandler operation;
	public static String title="";
	
	
	private ActionReceiver mBroadcastReceiver;
	/**
	 * initView replaces this list with the configured tabs, or with the defaults when the
	 * configured list is null or empty.
	 */
	List<TabInfo> infos = new ArrayList<TabInfo>();
	
	private ImageView newFunctionImg;
	/**
	 * Always the third child of radioGroup, whatever its tab id. It is null when fewer than three
	 * tabs were built.
	 */
	public static RadioButton cart_btn;
	
	private GestureDetector gestureDetector;
	public static boolean isOnLineTabClick=false;
	public static boolean isShopCartTabClick=false;
	View.OnTouchListener gestureListener;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * StateListDrawable uses the first entry that matches, so the order of addState calls decides
	 * the result. A pressed enabled view matches the first entry before the plain enabled entry,
	 * and the empty state set added last catches every remaining case. An id of -1 leaves that
	 * state without a drawable.
	 */
	public StateListDrawable
			    newSelector(Context context, int idNormal, int idPressed, int idFocused, int idUnable) {
			        StateListDrawable bg = new StateListDrawable();
			        Drawable normal = idNormal == -1 ? null : context.getResources().getDrawable(idNormal);
			        Drawable pressed = idPressed == -1 ? null : context.getResources().getDrawable(idPressed);
			        Drawable focused = idFocused == -1 ? null : context.getResources().getDrawable(idFocused);
			        Drawable unable = idUnable == -1 ? null : context.getResources().getDrawable(idUnable);
			        // View.PRESSED_ENABLED_STATE_SET
			        bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
			        // View.ENABLED_FOCUSED_STATE_SET
			        bg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focused);
			        // A checked, enabled view gets the focused drawable, because this entry comes
			        // before the enabled-only entry.
			        bg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_checked }, focused);
			        // View.ENABLED_STATE_SET
			        bg.addState(new int[] { android.R.attr.state_enabled }, normal);
			        // View.FOCUSED_STATE_SET
			        bg.addState(new int[] { android.R.attr.state_focused }, focused);
			        // View.WINDOW_FOCUSED_STATE_SET
			        bg.addState(new int[] { android.R.attr.state_window_focused }, unable);
			        // View.EMPTY_STATE_SET
			        bg.addState(new int[] {}, normal);
			        return bg;
			    }
	
	
	/**
	 * colors[i] goes with states[i], and the first matching row wins. For example, a pressed
	 * enabled view matches states[0] and gets pressed, while an enabled view that is not focused
	 * falls to states[2] and gets normal. There is no checked row, so a checked view uses normal.
	 */
	public ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        int[] colors = new int[] { pressed, focused, normal, focused, unable, normal };
        int[][] states = new int[6][];
        states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
        states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
        states[2] = new int[] { android.R.attr.state_enabled };
        states[3] = new int[] { android.R.attr.state_focused };
        states[4] = new int[] { android.R.attr.state_window_focused };
        states[5] = new int[] {};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }
	
	
	/**
	 * Needs the main_tab layout to be set already, since it looks up rg_tab, new_fun_icon and
	 * btn_num. Asks the config handler for the tab list with argument 2.
	 */
	private void initView() {
		fragmentManager = getSupportFragmentManager();
		
		radioGroup = (RadioGroup) findViewById(R.id.rg_tab);
		newFunctionImg=(ImageView)findViewById(R.id.new_fun_icon);
		operation = ServiceProvider.getInstance(PassCardApplication.getInstance()).getConfigHandler();	
		btn_num=(BadgeView)findViewById(R.id.btn_num);
        btn_num.setTypeface(Typeface.DEFAULT);
        btn_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        btn_num.setPadding(DensityUtil.dip2px(getApplicationContext(), 5), 0, DensityUtil.dip2px(getApplicationContext(), 5), 0);
		btn_num.setOnClickListener(new MainTabClickListener(this));
		
        setNewFun();
		
		infos=operation.getTabInfos(getApplicationContext(), 2);
		if(infos==null||infos.size()==0){
			infos = DefaultConfigManager.getECTabinfos();
		}
		if (infos!=null&&infos.size() > 0)
		{	
			for (int index = 0; index < infos.size(); index++)
			{

				TabInfo info = infos.get(index);

				RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(
						R.layout.tabmenu_radiobutton, null);
				button.setText(info.getTabTitle());
				
				Drawable drawable=getResources().getDrawable(R.drawable.tab_org_selector);
				String tabId=info.getTabId();
				
				// Each TabInfo must have a non-null tab id. Ids that match none of the branches
				// keep the tab_org_selector drawable set above.
				if (tabId.equals("C-12"))
				{
					drawable=getResources().getDrawable(R.drawable.tab_org_selector);
				}
				else if (tabId.equals("C-15"))
				{
					drawable=getResources().getDrawable(R.drawable.tab_pro_selector);
					
				}
				else if (tabId.equals("B-11")||tabId.equals("B-12"))
				{
					drawable=getResources().getDrawable(R.drawable.tab_fav_selector);
				}
				else if (tabId.equals("B-15"))
				{
					drawable=getResources().getDrawable(R.drawable.tab_my_selector);
				}
				else if (tabId.equals("C-16"))
				{
					// the old online tab id is mapped to the current one
					drawable=getResources().getDrawable(R.drawable.tab_online_selector);
					// The id is rewritten to "C-18", so code that looks up the tag "C-18" also
					// finds a tab configured as "C-16".
					info.setTabId("C-18");
				}
				else if (tabId.equals("C-18"))
				{
					drawable=getResources().getDrawable(R.drawable.tab_online_selector);
					info.setTabId("C-18");
				}
				else if (tabId.equals("C-17"))
				{
					drawable=getResources().getDrawable(R.drawable.tab_cart_selector);
				}
				// This call sets the drawable's bounds to its intrinsic size, which is why the
				// getBounds().width() calls below must come after it.
				button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				
				// The view id equals the tab's position (0 to n-1), so an index used with
				// getChildAt and a checked id refer to the same tab.
				button.setId(index);
				// Each tab is an equal share of the screen. For example, 1080 px over 4 tabs gives
				// 270 px.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth/infos.size(), LinearLayout.LayoutParams.MATCH_PARENT,1);
				radioGroup.addView(button, params);
				
				RelativeLayout.LayoutParams pa=(RelativeLayout.LayoutParams)newFunctionImg.getLayoutParams();
				// This is recomputed on every pass, so the last tab's drawable decides it. With
				// 1080 px, 4 tabs and a 60 px icon: 270/2 - 60/2 = 105 px.
				pa.rightMargin=(screenWidth/infos.size())/2-(drawable.getBounds().width()/2);
				
				
				RelativeLayout.LayoutParams nu=(RelativeLayout.LayoutParams)btn_num.getLayoutParams();
				// With the same numbers: 270 + 135 - (60*3)/4 = 270 + 135 - 45 = 360 px.
				nu.rightMargin=(screenWidth/infos.size())+(screenWidth/infos.size())/2-((drawable.getBounds().width()*3)/4);
			}
			// The listener is attached before the first tab is checked, so the check on the next
			// line reaches MainTabCheckListener.
			radioGroup.setOnCheckedChangeListener(new MainTabCheckListener(this));
			((RadioButton) radioGroup.getChildAt(0)).setChecked(true);	
		}
		// This lookup sits outside the tab-building block, so when no tabs exist getChildAt
		// returns null and cart_btn becomes null.
		cart_btn=(RadioButton)radioGroup.getChildAt(2);
		setNum();
	}
	
	/**
	 * The marker shows if any of the three preference flags is true. Each flag defaults to true,
	 * so it shows until all three have been stored as false.
	 */
	private void setNewFun(){
		if (newFunctionImg!=null){
			boolean cartNewFun=PrefsUtil.getInstance(
	        		getApplicationContext())
	        		.getBoolean("my_new_function", true);
			boolean cardNewFun=PrefsUtil.getInstance(
	        		getApplicationContext())
	        		.getBoolean("card_new_function", true);
			boolean codeNewFun=PrefsUtil.getInstance(
	        		getApplicationContext())
	        		.getBoolean("invite_new_function", true);
			if (cartNewFun||cardNewFun||codeNewFun){
				newFunctionImg.setVisibility(View.VISIBLE);
			}else {
				newFunctionImg.setVisibility(View.GONE);
			}
			
		}
		
	}
	
	public BadgeView btn_num;
	/**
	 * The badge shows the row count of the goods table. Counts of 0 or below hide it. Up to 99 the
	 * text size is 14 dip, above that 12 dip, and anything over 999 shows "999+". For example,
	 * 1500 shows "999+" at 12 dip.
	 */
	private void setNum(){
		int num=DaoManager2.getInstance(getApplicationContext()).getGoodsTable().getCount();
		
    	if (num>0){
    		btn_num.setVisibility(View.VISIBLE);
    		 if (num<=9)
              {
            	  btn_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
              }
              else if (num>9&&num<=99){
            	  btn_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
              }
             else {
            	 btn_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
             }
    		
			if (num>999){
				btn_num.setText("999+");
			}else {
				btn_num.setText(num+"");
			}
		}	
    	else	btn_num.setVisibility(View.GONE);

	}
	
	 /**
	  * Handles the four actions registered in onCreate. The "C-12" fragment is looked up on every
	  * broadcast, and only the two card actions use it.
	  */
	 class ActionReceiver  extends BroadcastReceiver {
	          @Override
	          public void onReceive(final Context context, final Intent intent) {

	              final String action = intent.getAction();
	              BaseFragment fragment = (BaseFragment) fragmentManager
	            			.findFragmentByTag("C-12");
	              if (action.equals("com.valnefen.delcard")) {
	            	  if (fragment != null) {
	            		  fragment.onRefreshOrgList();
				  		}
				  	} 
				  	else if (action.equals("com.valnefen.card")) {
				  		if (fragment != null) {
				  		    fragment.onRefreshOrgList();
				  		}
				  	}
					else if (action.equals("com.valnefen.shoppingcart")) {
						LogUtil.debug(TAG,"-------------------数据改变");
						// Instead of updating the badge here, posts message 249 to
						// mBroadcastHandler with a 200 ms delay.
						mBroadcastHandler.sendEmptyMessageDelayed(249, 200);
				  	}
					else if (action.equals("com.valnefen.showMsg")) {
						// Only the tab currently held in currFragment is told to show its message.
						if (currFragment!=null){
							LogUtil.debug(TAG,"-------------------收到通知"+currFragment);
							currFragment.showMsg();
						}
				  	}
	            
	        }

	    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_tab);
		
		registerBroadCast();
		// The "exit" and "index" extras are read before initView, and onResume acts on them.
		isEexit=getIntent().getBooleanExtra("exit", false);
		index=getIntent().getIntExtra("index", 0);
		
		initView();
	
		// Registered after initView because onReceive reads fragmentManager, which initView sets.
		mBroadcastReceiver = new ActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valnefen.delcard");
		filter.addAction("com.valnefen.card");
		filter.addAction("com.valnefen.shoppingcart");
		filter.addAction("com.valnefen.showMsg");
		
		registerReceiver(mBroadcastReceiver, filter);
		// Sync is started only when a network is available at creation. Nothing here retries it
		// later.
		if (NetUtil.isNetworkAvailable(getApplicationContext())){
			ServiceProvider
					.getInstance(PassCardApplication.getInstance()).getSyncOperation().startSync(this, null);
		}
		
	}

	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so the extras re-read below come from
		// it. onResume then applies them.
		setIntent(intent);
		isEexit=getIntent().getBooleanExtra("exit", false);
		index=getIntent().getIntExtra("index", 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (currFragment != null)
        {
            currFragment.onActivityResult(requestCode, resultCode, data);
        }
	}

	@Override
	protected void onStart() {
		
		super.onStart();
		
	}
	@Override
	public void onRefreshOrgList() {
		BaseFragment fragment = (BaseFragment) fragmentManager
    			.findFragmentByTag("C-12");
        if (fragment != null)
        {
        	fragment.onRefreshOrgList();
        }	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The exit branch sets the static BaseFragment flag, selects the requested tab and clears
		// isEexit, so it runs once per intent. Otherwise the current tab gets onShow.
		if (isEexit)
		{
			BaseFragment.isEexit=true;
			setViewChecked(index);
			isEexit=false;
		}else {
			if (currFragment!=null)	currFragment.onShow();
		}
		setNewFun();
		
	}
	
	/**
	 * index must be a valid child of radioGroup. Choosing position 3 stores "my_new_function" as
	 * false and refreshes the marker, which stays visible while either of the other two flags is
	 * still true.
	 */
	final void setViewChecked(int index)
	{
		((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
		switch (index) {
		case 3:
			PrefsUtil.getInstance(
    		getApplicationContext())
    		.putBoolean("my_new_function", false);
			setNewFun();
		break;

		
		default:
			
			break;
		}
	}
	/**
	 * Only the fragments tagged "C-17" and "C-18" are told, and each only if it is present.
	 */
	@Override
	public void onUuidNoValid() {
			
		super.onUuidNoValid();
		BaseFragment fragment = (BaseFragment)  fragmentManager.findFragmentByTag("C-17");
		if (fragment != null) {
			fragment.onUuidNoValid();
		}
		fragment = (BaseFragment)  fragmentManager.findFragmentByTag("C-18");
		if (fragment != null) {
			fragment.onUuidNoValid();
		}
	}
	
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (currFragment!=null)
			currFragment.onHide();
	}
	/**
	 * Resources are released before super.onDestroy, and the process is ended last. Nothing in
	 * memory, static fields included, survives into the next launch.
	 */
	@Override
	protected void onDestroy() {
		recordCloseApp();
		
		DaoManager2.getInstance(getApplicationContext()).getConsumeTable().close();
		DatabaseManager.getInstance3(getApplicationContext()).reload();
		DaoManager.getInstance2(getApplicationContext()).reload();
		
    	if (mBroadcastReceiver != null) {
    		unregisterReceiver(mBroadcastReceiver);
    	}

		LocationUtil.getInstance(PassCardApplication.getInstance()).stopLocation();
		LogUploader.getInstance(getApplicationContext()).stopUpload();
		ComputeAddressUtil.getInstance(getApplicationContext()).onDestroy();

		fristRunning = true;
		
		if (mReceiver != null)
		{
			unregisterReceiver(mReceiver);
		}

		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
		
	}

	@Override
	public void exit() {
		exitToLogin();
	}

	
	/**
	 * While a current fragment exists, back presses go only to it, and its return value is the
	 * result. super.onKeyDown is not called on that path, so the activity's own back handling does
	 * not start.
	 */
	@Override		
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result_flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (currFragment != null) {
				result_flag = currFragment.onBackPressedFragment(keyCode, event);
				break;
			}
			// without a current fragment the key is handled by the activity
		default:
			result_flag = super.onKeyDown(keyCode, event);
			break;
		}
		return result_flag;
		
	}
	
	/**
	 * Forwards the error to the tab currently held in currFragment.
	 */
	@Override
	public void onNetWorkError() {
		currFragment.onNetWorkError();
	}
	@Override
	public void showRecCouponDialog() {
		showRecCouponFailedDialog();
	}
	/**
	 * Tells every tab fragment found under the fixed tags, in this order, to reload, and skips any
	 * tag that is not present. "C-16" is still looked up even though initView renames that id to
	 * "C-18".
	 */
	@Override
	public void onReload() {
		super.onReload();
		LogUtil.debug(TAG,"onReload()-------------------");
		
		BaseFragment fragment = (BaseFragment) fragmentManager
    			.findFragmentByTag("C-12");
        if (fragment != null) {
            fragment.onReload();
        }
        
        fragment = (BaseFragment) fragmentManager
    			.findFragmentByTag("C-15");
        if (fragment != null) {
            fragment.onReload();
        }
        
        fragment = (BaseFragment) fragmentManager
        		.findFragmentByTag("B-11");
        if (fragment != null) {
            fragment.onReload();
        }
        
    	fragment = (BaseFragment) fragmentManager
    			.findFragmentByTag("B-12");
        if (fragment != null) {
            fragment.onReload();
        }
        
        fragment = (BaseFragment) fragmentManager
    			.findFragmentByTag("B-15");
        if (fragment != null) {
            fragment.onReload();
        }
        
        fragment = (BaseFragment) fragmentManager
				.findFragmentByTag("C-16");
        if (fragment != null) {
        	fragment.onReload();
        }
        
        fragment = (BaseFragment) fragmentManager
				.findFragmentByTag("C-17");
        if (fragment != null) {
        	fragment.onReload();
        }
        fragment = (BaseFragment) fragmentManager
				.findFragmentByTag("C-18");
		if (fragment != null) {
			fragment.onReload();
		}
	}
	/**
	 * Uses the same tag list and order as onReload, passing on login instead.
	 */
	@Override
	public void onLogin() {
		super.onLogin();
		
		BaseFragment fragment = (BaseFragment) fragmentManager
    			.findFragmentByTag("C-12");
        if (fragment != null) {
            fragment.onLogin();
        }
        
        fragment = (BaseFragment) fragmentManager
    			.findFragmentByTag("C-15");
        if (fragment != null) {
            fragment.onLogin();
        }
        
        fragment = (BaseFragment) fragmentManager
        		.findFragmentByTag("B-11");
        if (fragment != null) {
            fragment.onLogin();
        }
        fragment = (BaseFragment) fragmentManager
    			.findFragmentByTag("B-12");
        if (fragment != null) {
            fragment.onLogin();
        }
        
        fragment = (BaseFragment) fragmentManager
    			.findFragmentByTag("B-15");
        if (fragment != null) {
            fragment.onLogin();
        }
        
        fragment = (BaseFragment) fragmentManager
				.findFragmentByTag("C-16");
        if (fragment != null) {
        	fragment.onLogin();
        }
        
        fragment = (BaseFragment) fragmentManager
				.findFragmentByTag("C-17");
        if (fragment != null) {
        	fragment.onLogin();
        }
        fragment = (BaseFragment) fragmentManager
				.findFragmentByTag("C-18");
		if (fragment != null) {
			fragment.onLogin();
		}
	}
	
	/**
	 * Only the current tab receives the selected address id.
	 */
	@Override
	public void onSelAddress(String addressId) {
		super.onSelAddress(addressId);
		if (currFragment != null) {
    		currFragment.onSelAddress(addressId);
    	}
	}
	/**
	 * Refreshes the cart badge straight away from the goods table count, with no delay.
	 */
	@Override
	public void onChangeShoppingCart() {
		super.onChangeShoppingCart();
		setNum();
	}
	
}
