/*
 * Forwards a click on an ad page to the adapter's ad listener, if set, passing the view's Integer
 * tag as position and the AdInfo at that index.
 */
package com.valnefen.view.page.adapter;

import android.view.View;

import com.valnefen.model.AdInfo;

//  点击
class AdPagerClickListener implements View.OnClickListener{
	
	final AdPagerAdapter adapter;
	
	AdPagerClickListener(AdPagerAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		if(adapter.adClickListener!=null){
			adapter.adClickListener.onADClick((Integer)v.getTag(),(AdInfo)adapter.mPageViews.get((Integer)v.getTag()));
		}
	}

}
