/*
 * BaseFragment subclass whose network-error and header-refresh hooks do nothing unless overridden.
 */
package com.valnefen.view.page.fragment;

import com.valnefen.view.page.common.StickyNavLayout;

public class OrgBaseFragment extends  BaseFragment{
	@Override
	public void onNetWorkError() {
	}
	
	public void onHeaderRefresh(StickyNavLayout layout){}
}
