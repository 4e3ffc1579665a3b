/*
 * Builds hard-coded menu configurations as new lists of value objects: two sets of four bottom
 * tabs and two lists of profile-page rows. Each method loops over a fixed index range, and a
 * switch fills one object per index, so list order equals case order. Every call creates fresh
 * objects. Separator rows are entries with only pageId "0". A few tabs and rows also carry isUseH5
 * set to 2 together with a page URL.
 */
package com.valnefen.view.page;

import com.valnefen.view.vo.MyPageInfo;
import com.valnefen.view.vo.TabInfo;

import java.util.ArrayList;
import java.util.List;

public class DefaultConfigManager {

	/**
	 * Standard bottom tabs in order: merchants, discounted goods, favorites, mine. All four share
	 * the grey normal and orange selected text colors; only the id, title and the two icon names
	 * differ.
	 */
	public static List<TabInfo> getTabinfos() {
		List<TabInfo> ftags = new ArrayList<TabInfo>();

		// The bound must equal the number of cases, because an extra index falls to default and
		// still appends an empty TabInfo.
		for (int i = 0; i < 4; i++) {
			TabInfo navInfo = new TabInfo();
			switch (i) {
			case 0:// 商家

				navInfo.setTabId("C-12");
				navInfo.setTabTitle("商家");
				navInfo.setTabSelectedLocImg("tab_org_sel");
				navInfo.setTabNormalLocImg("tab_org_def");
				// Colors are given as "#RRGGBB" hex strings.
				navInfo.setTabNormalColor("#8C8C8C");
				navInfo.setTabSelectedColor("#FF8000");
				break;
			case 1:// 优惠商品

				navInfo.setTabId("C-15");
				navInfo.setTabTitle("优惠商品");
				navInfo.setTabSelectedLocImg("tab_pro_sel");
				navInfo.setTabNormalLocImg("tab_pro_def");
				navInfo.setTabNormalColor("#8C8C8C");
				navInfo.setTabSelectedColor("#FF8000");
				break;
			case 2:// 收藏

				navInfo.setTabId("B-11");
				navInfo.setTabTitle("收藏夹");
				navInfo.setTabSelectedLocImg("tab_fav_sel");
				navInfo.setTabNormalLocImg("tab_fav_def");
				navInfo.setTabNormalColor("#8C8C8C");
				navInfo.setTabSelectedColor("#FF8000");
				break;
			case 3:// 我的

				navInfo.setTabId("B-15");
				navInfo.setTabTitle("我的");
				navInfo.setTabSelectedLocImg("tab_my_sel");
				navInfo.setTabNormalLocImg("tab_my_def");
				navInfo.setTabNormalColor("#8C8C8C");
				navInfo.setTabSelectedColor("#FF8000");
				break;

			default:
				break;
			}
			ftags.add(navInfo);
		}

		return ftags;
	}

	/**
	 * Shopping variant, in order: home, merchants, cart, mine. The merchants and mine tabs reuse
	 * the ids, titles and icon names from getTabinfos.
	 */
	public static List<TabInfo> getECTabinfos() {
		List<TabInfo> ftags = new ArrayList<TabInfo>();

		for (int i = 0; i < 4; i++) {
			TabInfo navInfo = new TabInfo();
			switch (i) {
			case 0:// 首页

				navInfo.setTabId("C-16");
				navInfo.setTabTitle("首页");
				navInfo.setTabSelectedLocImg("tab_online_sel");
				navInfo.setTabNormalLocImg("tab_online_def");
				navInfo.setTabNormalColor("#8C8C8C");
				navInfo.setTabSelectedColor("#FF8000");
				// Only the home and cart tabs set isUseH5 to 2 together with a page URL; the other
				// two tabs leave both at TabInfo's defaults.
				navInfo.setIsUseH5(2);
				navInfo.setUrl("http://mobileweb.walletapp.example/h5/html/onlineGoods.html");
				break;
			case 1:// 商家

				navInfo.setTabId("C-12");
				navInfo.setTabTitle("商家");
				navInfo.setTabSelectedLocImg("tab_org_sel");
				navInfo.setTabNormalLocImg("tab_org_def");
				navInfo.setTabNormalColor("#8C8C8C");
				navInfo.setTabSelectedColor("#FF8000");
				break;
			case 2:// 购物车

				navInfo.setTabId("C-17");
				navInfo.setTabTitle("购物车");
				navInfo.setTabSelectedLocImg("tab_cart_sel");
				navInfo.setTabNormalLocImg("tab_cart_def");
				navInfo.setTabNormalColor("#8C8C8C");
				navInfo.setTabSelectedColor("#FF8000");
				navInfo.setIsUseH5(2);
				navInfo.setUrl("http://mobileweb.walletapp.example/h5/html/shoppingcart.html");
				break;
			case 3:// 我的

				navInfo.setTabId("B-15");
				navInfo.setTabTitle("我的");
				navInfo.setTabSelectedLocImg("tab_my_sel");
				navInfo.setTabNormalLocImg("tab_my_def");
				navInfo.setTabNormalColor("#8C8C8C");
				navInfo.setTabSelectedColor("#FF8000");
				break;

			default:
				break;
			}
			ftags.add(navInfo);
		}

		return ftags;
	}

	/**
	 * Profile rows for the standard tab set: eleven entries, with separators at indices 2, 4 and
	 * 6.
	 */
	public static List<MyPageInfo> getMyInfo() {

		List<MyPageInfo> ftags = new ArrayList<MyPageInfo>();

		for (int i = 0; i < 11 ; i++) {
			MyPageInfo navInfo = new MyPageInfo();
			switch (i) {
			case 0:// 我的优惠券

				navInfo.setTitle("我的优惠券");
				navInfo.setTitleColor("#000000");
				// Every non-separator row here uses the same value for subPage and pageId and sets
				// isHaveSubPage to 1.
				navInfo.setIsHaveSubPage(1);
				navInfo.setPrompt(0);
				navInfo.setSubPage("B-10");
				navInfo.setPageId("B-10");
				navInfo.setIcon("my_coupon_icon");
				break;
			case 1:// 我的会员卡
				
				navInfo.setTitle("我的会员卡");
				navInfo.setTitleColor("#000000");
				navInfo.setIsHaveSubPage(1);
				// Prompt is 1 only on the member-card row and the referral row of this list; every
				// other row sets 0.
				navInfo.setPrompt(1);
				navInfo.setSubPage("A-02");
				navInfo.setPageId("A-02");
				navInfo.setIcon("my_card_icon");
				break;
			case 2:// 分割线

				// Separator rows set nothing but pageId "0"; title, color and icon stay at
				// MyPageInfo's defaults.
				navInfo.setPageId("0");
				break;
			case 3:// 我的资料

				navInfo.setTitle("我的资料");
				navInfo.setTitleColor("#000000");
				navInfo.setIsHaveSubPage(1);
				navInfo.setPrompt(0);
				navInfo.setSubPage("B-03");
				navInfo.setPageId("B-03");
				navInfo.setIcon("my_info_icon");
				break;
			case 4:// 分割线

				navInfo.setPageId("0");
				break;
			case 5:// 最近浏览

				navInfo.setTitle("最近浏览");
				navInfo.setTitleColor("#000000");
				navInfo.setIsHaveSubPage(1);
				navInfo.setPrompt(0);
				navInfo.setSubPage("B-17");
				navInfo.setPageId("B-17");
				// This row uses the scan icon name rather than one of its own.
				navInfo.setIcon("scan_icon");
				break;
			case 6:// 分割线

				navInfo.setPageId("0");
				break;
			case 7:// 设置

				navInfo.setTitle("设置");
				navInfo.setTitleColor("#000000");
				navInfo.setIsHaveSubPage(1);
				navInfo.setPrompt(0);
				navInfo.setSubPage("B-07");
				navInfo.setPageId("B-07");
				navInfo.setIcon("my_setting_icon");
				break;
			case 8:// 意见反馈

				navInfo.setTitle("意见反馈");
				navInfo.setTitleColor("#000000");
				navInfo.setIsHaveSubPage(1);
				navInfo.setPrompt(0);
				navInfo.setSubPage("B-16");
				navInfo.setPageId("B-16");
				navInfo.setIcon("my_suggest");
				break;
			case 9:// 推荐有奖

				navInfo.setTitle("推荐有奖");
				navInfo.setTitleColor("#000000");
				navInfo.setIsHaveSubPage(1);
				navInfo.setPrompt(1);
				navInfo.setSubPage("B-18");
				navInfo.setPageId("B-18");
				navInfo.setIcon("invite_icon");
				break;
			case 10:// 关于本应用

				navInfo.setTitle("关于星辰钱包");
				navInfo.setTitleColor("#000000");
				navInfo.setIsHaveSubPage(1);
				navInfo.setPrompt(0);
				navInfo.setSubPage("B-08");
				navInfo.setPageId("B-08");
				navInfo.setIcon("my_passcard");
				break;
			default:
				break;
			}
			// Exactly one entry is added per index, so list position equals the case number.
			ftags.add(navInfo);
		}
		return ftags;
	}

	/**
	 * Profile rows for the shopping variant: fourteen entries. Orders, favorites, coupons, member
	 * card and small wallet come first, followed by profile, recently viewed, settings, feedback,
	 * referral and about. Every icon ends up empty.
	 */
	public static List<MyPageInfo> getECMyInfo() {

		List<MyPageInfo> ftags = new ArrayList<MyPageInfo>();

		// Rows 0 to 13 in display order, with separators at indices 5, 7 and 9.
		for (int i = 0; i < 14; i++) {
			MyPageInfo navInfo = new MyPageInfo();
			switch (i) {
			case 0:// 我的订单

				navInfo.setTitle("我的订单");
				navInfo.setTitleColor("#000000");
				navInfo.setIsHaveSubPage(1);
				navInfo.setPrompt(0);
				navInfo.setSubPage("B-23");
				navInfo.setPageId("B-23");
				navInfo.setIcon("my_order_icon");
				// The setIcon("") call two lines below replaces my_order_icon, so this row also
				// ends with an empty icon.
				navInfo.setIsUseH5(2);
				navInfo.setIcon("");
				navInfo.setUrl("http://mobileweb.walletapp.example/h5/html/myorder.html");
				break;
			case 1:// 我的收藏

				navInfo.setTitle("我的收藏");
				navInfo.setTitleColor("#000000");
				navInfo.setIsHaveSubPage(1);
				navInfo.setPrompt(0);
				navInfo.setSubPage("B-12");
				navInfo.setPageId("B-12");
				navInfo.setIcon("");
				break;
			case 2:// 我的优惠券

				navInfo.setTitle("我的优惠券");
				navInfo.setTitleColor("#000000");
				navInfo.setIsHaveSubPage(1);
				navInfo.setPrompt(0);
				navInfo.setSubPage("B-10");
				navInfo.setPageId("B-10");
				navInfo.setIcon("");
				break;
			case 3:// 我的会员卡
				
				navInfo.setTitle("我的会员卡");
				navInfo.setTitleColor("#000000");
				navInfo.setIsHaveSubPage(1);
				// In this list, prompt is 1 only on the member-card, wallet and referral rows.
				navInfo.setPrompt(1);
				navInfo.setSubPage("A-02");
				navInfo.setPageId("A-02");
				navInfo.setIcon("");
				break;
			case 4:// 我的零钱包
				
				navInfo.setTitle("我的零钱包");
				navInfo.setTitleColor("#000000");
				navInfo.setIsHaveSubPage(1);
				navInfo.setPrompt(1);
				navInfo.setSubPage("B-24");
				navInfo.setPageId("B-24");
				navInfo.setIcon("");
				// Along with orders, this is one of only two rows in this list that set isUseH5 to
				// 2 and a URL.
				navInfo.setIsUseH5(2);
				navInfo.setUrl("http://test.walletapp.example:8080/mobileWeb/wallet/index.do");
				break;
			case 5:// 分割线

				navInfo.setPageId("0");
				break;
			case 6:// 我的资料

				navInfo.setTitle("我的资料");
				navInfo.setTitleColor("#000000");
				navInfo.setIsHaveSubPage(1);
				navInfo.setPrompt(0);
				navInfo.setSubPage("B-03");
				navInfo.setPageId("B-03");
				navInfo.setIcon("");
				break;
			case 7:// 分割线

				navInfo.setPageId("0");
				break;
			case 8:// 最近浏览

				navInfo.setTitle("最近浏览");
				navInfo.setTitleColor("#000000");
				navInfo.setIsHaveSubPage(1);
				navInfo.setPrompt(0);
				navInfo.setSubPage("B-17");
				navInfo.setPageId("B-17");
				navInfo.setIcon("");
				break;
			case 9:// 分割线

				navInfo.setPageId("0");
				break;
			case 10:// 设置

				navInfo.setTitle("设置");
				navInfo.setTitleColor("#000000");
				navInfo.setIsHaveSubPage(1);
				navInfo.setPrompt(0);
				navInfo.setSubPage("B-07");
				navInfo.setPageId("B-07");
				navInfo.setIcon("");
				break;
			case 11:// 意见反馈

				navInfo.setTitle("意见反馈");
				navInfo.setTitleColor("#000000");
				navInfo.setIsHaveSubPage(1);
				navInfo.setPrompt(0);
				navInfo.setSubPage("B-16");
				navInfo.setPageId("B-16");
				navInfo.setIcon("");
				break;
			case 12:// 推荐有奖

				navInfo.setTitle("推荐有奖");
				navInfo.setTitleColor("#000000");
				navInfo.setIsHaveSubPage(1);
				navInfo.setPrompt(1);
				navInfo.setSubPage("B-18");
				navInfo.setPageId("B-18");
				navInfo.setIcon("");
				break;
			case 13:// 关于本应用

				// Same as the about row in getMyInfo except for its empty icon.
				navInfo.setTitle("关于星辰钱包");
				navInfo.setTitleColor("#000000");
				navInfo.setIsHaveSubPage(1);
				navInfo.setPrompt(0);
				navInfo.setSubPage("B-08");
				navInfo.setPageId("B-08");
				navInfo.setIcon("");
				break;
			default:
				break;
			}
			// One add per index keeps the list at 14 entries in case order.
			ftags.add(navInfo);
		}
		return ftags;
	}
}
