/*
 * Forwards a click on an OrgAdPagerAdapter page to its ad listener, if set, passing the view's
 * Integer tag as position and the MemberProfile stored at that index.
 */
package com.valnefen.view.page.adapter;

import android.view.View;

import com.valnefen.model.MemberProfile;

//  点击
class OrgAdPagerClickListener implements View.OnClickListener{
	
	final OrgAdPagerAdapter adapter;
	
	OrgAdPagerClickListener(OrgAdPagerAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		if(adapter.adClickListener!=null){
			adapter.adClickListener.onADClick((Integer)v.getTag(),(MemberProfile)adapter.mPageViews.get((Integer)v.getTag()));
		}
	}

}
