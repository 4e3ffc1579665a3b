/*
 * Hosts two tabs in a TabHost and swaps their child fragments in the realtabcontent container
 * instead of using TabHost content. onCreate builds the TabManager, onCreateView wires the TabHost
 * and adds the tabs, and onViewStateRestored restores the selected tab, commits the first fragment
 * and enables switching. onDestroyView resets the manager so the next view can add the tabs again.
 * Activity results and the hide, show and network-error callbacks are forwarded to the selected
 * tab's fragment.
 */
package com.valnefen.view.page.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.view.page.myfavorite.FavGoodsFragment;
import com.valnefen.view.page.myfavorite.FavMessageFragment;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class FragmentTabFragment extends BaseFragment{
	private static final int CHANGE_PAGE = 10000;
	/**
	 * Set to 1000 when a tab's fragment is first created and to 100 when an existing one is shown
	 * again.
	 */
	private static int delay = 1000;
	private String mParam;
	TabManager mTabManager;
	/**
	 * Read from the "isShowBack" argument; 1 hides the back icon, and any other value, including
	 * the default 0 with no arguments, shows it.
	 */
	private int isShowBack = 0;

	/**
	 * Stores param in the arguments bundle so onCreate can read it back even when the framework
	 * recreates the fragment.
	 */
	static FragmentTabFragment newInstance(int param) {
		FragmentTabFragment fragment = new FragmentTabFragment();
		Bundle args = new Bundle();
		args.putInt("isShowBack", param);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Forwards results to the fragment of the selected tab, once one has been created.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mTabManager != null && mTabManager.mLastTab.fragment != null){
		    mTabManager.mLastTab.fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The back key closes the whole hosting activity rather than moving between tabs.
	 */
	@Override
	public boolean onBackPressedFragment(int keyCode, KeyEvent event) {
		getActivity().finish();
		return false;
	}

	@Override
	public void onCreate(Bundle inInstanceState){
		super.onCreate(inInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			isShowBack =bundle.getInt("isShowBack");
		}
        // Built before any view exists, so the manager outlives onDestroyView; the child fragment
        // manager nests the tab fragments inside this fragment.
        mTabManager = new TabManager(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle inInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tabs_fragment, container, false);
		mTitTextView = (TextView) view.findViewById(R.id.title);
		mTitTextView.setText(getString(R.string.fav_title));
		mTitTextView.setTextColor(Color.parseColor("#ff8000"));
		mBackView = (ImageView) view.findViewById(R.id.back);
		if(isShowBack == 1){
			mBackView.setVisibility(View.GONE);
		}else{
			mBackView.setVisibility(View.VISIBLE);
		}
		mBackView.setOnClickListener(new BackClickListener(this));
        // handleCreateView must run before addTab, because addTab adds specs to the TabHost it
        // stores.
        TabHost tabhost = mTabManager.handleCreateView(view);
        
        View tab1 = LayoutInflater.from(getActivity()).inflate(R.layout.my_tab_item, null);
        TextView text1 = (TextView) tab1.findViewById(R.id.tab_img);
        text1.setText("商品");
        
        View tab2 = LayoutInflater.from(getActivity()).inflate(R.layout.my_tab_item, null);
        TextView text2 = (TextView) tab2.findViewById(R.id.tab_img);
        text2.setText("活动");
        
        // Each tab gets its own bundle, with "param" set to mParam plus "-1" or "-2"; it is handed
        // to Fragment.instantiate when the tab is first shown.
        Bundle args1 = new Bundle();
        args1.putString("param", mParam+"-1");
        // The tags "good" and "message" are what doTabChanged, the saved state and
        // findFragmentByTag use to identify a tab.
        mTabManager.addTab(tabhost.newTabSpec("good").setIndicator(tab1), FavGoodsFragment.class, args1);
        Bundle args2 = new Bundle();
        args2.putString("param", mParam+"-2");
        mTabManager.addTab(tabhost.newTabSpec("message").setIndicator(tab2), FavMessageFragment.class, args2);
        
        return view;
	}
	
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Records the selected tag and clears the tab list, so a save after the view is gone still
        // knows the tab.
        mTabManager.handleDestroyView();
    }

	/**
	 * The hide, show and network-error callbacks below go only to the selected tab's fragment, and
	 * only once it exists.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(mTabManager !=null && mTabManager.mLastTab.fragment != null){
			mTabManager.mLastTab.fragment.onHiddenChanged(hidden);
		}
	}

	@Override
	public void onHide() {
		if(mTabManager !=null && mTabManager.mLastTab.fragment != null){
			mTabManager.mLastTab.fragment.onHide();
		}
	}

	@Override
	public void onNetWorkError() {
		if(mTabManager !=null && mTabManager.mLastTab.fragment != null){
			mTabManager.mLastTab.fragment.onNetWorkError();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the selected tag under "tab", from the live TabHost or, with no view, from the tag
		// kept by handleDestroyView.
		mTabManager.handleSaveInstanceState(outState);
	}

	@Override
	public void onShow() {
		if(mTabManager !=null && mTabManager.mLastTab.fragment != null){
			mTabManager.mLastTab.fragment.onShow();
	    }
	}

	@Override
	public void onViewStateRestored(Bundle inInstanceState) {
		super.onViewStateRestored(inInstanceState);
	    // Only after this call does the manager switch fragments and commit the first tab's
	    // fragment.
	    mTabManager.handleViewStateRestored(inInstanceState);
	}

	/**
	 * Keeps one TabInfo2 per tab and switches child fragments when the TabHost selection changes;
	 * the TabHost itself shows only empty placeholder views.
	 */
	public static class TabManager implements TabHost.OnTabChangeListener{
	    /**
	     * Tag, fragment class and arguments for one tab; fragment stays null until the tab is
	     * first shown or is found again in the manager on restore.
	     */
	    static final class TabInfo2 {
			private final String tag;
			private final Class<?> fragmentClass;
			private final Bundle args;
			private BaseFragment fragment;
	
		    TabInfo2(String _tag, Class<?> _class, Bundle _args) {
		        tag = _tag;
		        fragmentClass = _class;
		        args = _args;
		    }
		}
	
	    /**
	     * Gives the TabHost a zero-size view per tab, so its own content area takes no space.
	     */
	    static class EmptyTabContentFactory implements TabHost.TabContentFactory {
		    private final Context context;
	
			public EmptyTabContentFactory(Context context) {
				this.context = context;
			}

			public View createTabContent(String tag) {
			    View v = new View(context);
			    v.setMinimumWidth(0);
			    v.setMinimumHeight(0);
			    return v;
			}
	    }
	
	    private final Context mContext;
	    private final FragmentManager mManager;
	    /**
	     * Set by handleCreateView and cleared by handleDestroyView, so null while there is no
	     * view.
	     */
	    private TabHost mTabHost;
	    private final int mContainerId;
	    private final ArrayList<TabInfo2> mTabs = new ArrayList<TabInfo2>();
	    /**
	     * The tab whose fragment is currently shown; null until the first switch.
	     */
	    private TabInfo2 mLastTab;
	    private String mCurrentTabTag;
	    /**
	     * False until handleViewStateRestored runs, so the change callback the TabHost fires when
	     * the first tab is added does nothing.
	     */
	    private boolean mInitialized;
	
	    public TabManager(Context context, FragmentManager manager, int containerId) {
		    this.mContext = context;
		    this.mManager = manager;
		    this.mContainerId = containerId;
	    }
	
	    @SuppressLint("NewApi")
		private FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
	        TabInfo2 newTab = null;
	        for (int i = 0; i < mTabs.size(); i++) {
	            TabInfo2 tab = mTabs.get(i);
	            // The loop has no break, so if two tabs share a tag the last one wins.
	            if (tab.tag.equals(tabId)) {
	                newTab = tab;
	            }
	        }
	        if (newTab == null) {
	            throw new IllegalStateException("No tab known for tag " + tabId);
	        }
	        if (mLastTab != newTab) {
	            if (ft == null) {
	                ft = mManager.beginTransaction();
	            }
	            if (mLastTab != null) {
	                if (mLastTab.fragment != null) {
	                    ft.hide(mLastTab.fragment);
	                }
	            }
	            if (newTab != null) {
	                if (newTab.fragment == null) {
	                    // The tab's class must extend BaseFragment or this cast fails.
	                    newTab.fragment = (BaseFragment)Fragment.instantiate(mContext,newTab.fragmentClass.getName(), newTab.args);
	                    // Adding under the tab's tag lets handleViewStateRestored find this
	                    // fragment again with findFragmentByTag.
	                    ft.add(mContainerId, newTab.fragment, newTab.tag);
	                    FragmentTabFragment.delay = 1000;
	                } else {
	                    // attach rebuilds the view of a fragment detached during restore, and show
	                    // undoes an earlier hide.
	                    ft.attach(newTab.fragment);
	                    ft.show(newTab.fragment);
	                    FragmentTabFragment.delay = 100;
	                }
	            }
	            mLastTab = newTab;
	        }
	        return ft;
	    }

	    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
	        // The TabHost needs content for every spec; the fragments provide the visible content
	        // instead.
	        tabSpec.setContent(new EmptyTabContentFactory(mContext));
	        String tag = tabSpec.getTag();
	        TabInfo2 info = new TabInfo2(tag, clss, args);
	        mTabs.add(info);
	        mTabHost.addTab(tabSpec);
	    }

	    /**
	     * The layout must contain a TabHost with id android.R.id.tabhost; a second call before
	     * handleDestroyView throws.
	     */
	    public TabHost handleCreateView(View view) {
	        if (mTabHost != null) {
            	throw new IllegalStateException("TabHost already set");
	        }
	        
	        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
	        // setup must run before tabs can be added to a TabHost taken from a layout.
	        mTabHost.setup();
	        mTabHost.setOnTabChangedListener(this);
	        return mTabHost;
	    }

	    public void handleDestroyView() {
	        mCurrentTabTag = mTabHost.getCurrentTabTag();
	        mTabHost = null;
	        mTabs.clear();
	        mInitialized = false;
	    }

	    public void handleSaveInstanceState(Bundle outState) {
	    	outState.putString("tab",mTabHost != null ? mTabHost.getCurrentTabTag() : mCurrentTabTag);
	    }

	    public void handleViewStateRestored(Bundle savedInstanceState) {
	        if (savedInstanceState != null) {
	        	// A saved tag takes precedence over the one kept by handleDestroyView.
	        	mCurrentTabTag = savedInstanceState.getString("tab");
	        }
	        mTabHost.setCurrentTabByTag(mCurrentTabTag);
	        String currentTab = mTabHost.getCurrentTabTag();
	        FragmentTransaction ft = null;
	        for (int i = 0; i < mTabs.size(); i++) {
	            TabInfo2 tab = mTabs.get(i);
	            // Re-links each tab to a fragment the manager already holds; attached fragments
	            // that are not the selected tab are detached, so only the selected one stays in
	            // the container.
	            tab.fragment = (BaseFragment) mManager.findFragmentByTag(tab.tag);
	            if (tab.fragment != null && !tab.fragment.isDetached()) {
	                if (tab.tag.equals(currentTab)) {
	                    mLastTab = tab;
	                } else {
	                    if (ft == null) {
	                        ft = mManager.beginTransaction();
	                    }
	                    ft.detach(tab.fragment);
	                }
	            }
	        }
	        // Set before doTabChanged, which then shows or creates the selected tab's fragment in
	        // the same transaction as the detaches.
	        mInitialized = true;
	        ft = doTabChanged(currentTab, ft);
	        if (ft != null) {
	            ft.commit();
	            // Runs the commit immediately rather than on a later pass of the main thread.
	            mManager.executePendingTransactions();
	        }
	    }

	    public void onTabChanged(String tabId) {
	        if (mInitialized) {
	            // A tab click switches fragments in a fresh transaction whose commit, unlike the
	            // restore path, is not forced to run at once.
	            FragmentTransaction ft = doTabChanged(tabId, null);
	            if (ft != null) {
	                ft.commit();
	            }
	        }
	    }
	}
}
