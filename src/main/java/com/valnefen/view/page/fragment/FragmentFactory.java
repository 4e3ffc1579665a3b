/*
 * Maps a page id string to a newly built main fragment: organisation list, hot-sale list, the tab
 * fragment, user info, index page or cart. Unknown ids yield null.
 */
package com.valnefen.view.page.fragment;

import com.valnefen.view.page.hotsale.HotSaleListFragment;
import com.valnefen.view.page.hotsale.IndexFragment;
import com.valnefen.view.page.org.OrgListFragment;
import com.valnefen.view.page.org.ShopCartFragment;
import com.valnefen.view.page.user.UserInfoFragment;
import com.valnefen.view.vo.TabInfo;

public class FragmentFactory {

	public static BaseFragment getMainByIndex(int index) {
		BaseFragment mainFragment = null;

		return mainFragment;
	}

	public static BaseFragment getMainByPageId(String pageId, TabInfo tabInfo) {

		BaseFragment mainFragment = null;

		/** 切换组织 */
		if (pageId.equals("C-12")) {
			mainFragment = new OrgListFragment();
		}
		/** 闪购优惠 */
		else if (pageId.equals("C-15")) {
			mainFragment = new HotSaleListFragment();
		}
		/** 订单列表 */
		else if (pageId.equals("B-11")
				|| pageId.equals("B-12")) {
			// B-11 and B-12 get the same tab fragment, created with argument 1.
			mainFragment = FragmentTabFragment.newInstance(1);
		}
		/** 我的账户管理 */
		else if (pageId.equals("B-15")) {
			mainFragment = new UserInfoFragment(); // 账户信息
		}
		/** 直接打开的页面 */
		else if (pageId.equals("C-16")
				|| pageId.equals("C-18")) {

			// tabInfo is only read for C-16, C-17 and C-18, so it may be null for the other ids.
			mainFragment = IndexFragment.newInstance(tabInfo.getUrl());

		} else if (pageId.equals("C-17")) {
			// 购物车
			mainFragment = ShopCartFragment.newInstance(tabInfo.getUrl(), 1);
		}

		return mainFragment;
	}
}
