/*
 * Marker click handler for the nearby-store map. It remembers the clicked marker, inflates a store
 * popup and fills it from the store at the marker's z-index. It then shows the popup as an
 * InfoWindow offset from the marker.
 */
package com.valnefen.view.page.org;

import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.valnefen.R;
import com.valnefen.view.vo.StoreInfo;

/** 
 * 标注点击事件
 * */
class StoreMarkerClickListener implements BaiduMap.OnMarkerClickListener {

	final NearbyStoreActivity activity;
	
	StoreMarkerClickListener(NearbyStoreActivity outerContext) {
		this.activity = outerContext;
	}
	
	@Override
	public boolean onMarkerClick(Marker argMarker) {
		
		activity.marker = argMarker;
		activity.viewCache = activity.inflater.inflate(R.layout.store_pop_view, null);
		
		// The marker's z-index is used as its index into mStoreInfos, so markers must be created
		// with their list position as z-index; an out-of-range z-index throws.
		StoreInfo store = (StoreInfo) activity.mStoreInfos.get(argMarker.getZIndex());
		activity.setPopValue(store,activity.viewCache);

		argMarker.getZIndex();
		
		LatLng ll = argMarker.getPosition();
		Point p = activity.mBaiduMap.getProjection().toScreenLocation(ll);
		// The anchor is shifted 50 px right and 40 px up in screen space, then converted back to a
		// map coordinate, so the offset stays the same in pixels at any zoom.
		p.x += 50;
		p.y -= 40;
		LatLng llInfo = activity.mBaiduMap.getProjection().fromScreenLocation(p);
		
		// The descriptor and window are stored on the activity, replacing those from the previous
		// click.
		activity.cacheDescriptor = BitmapDescriptorFactory.fromView(activity.viewCache);
		activity.mInfoWindow = new InfoWindow(activity.cacheDescriptor, llInfo, 0, activity.listener);
		activity.mBaiduMap.showInfoWindow(activity.mInfoWindow);
		
		// Returning true consumes the click.
		return true;
	}
	
}
