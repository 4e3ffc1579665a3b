/*
 * On a tap, hides the nearby-store info window and clears the cached marker and view, so
 * MapStatusListener stops re-showing the window after later map moves.
 */
package com.valnefen.view.page.org;

import com.baidu.mapapi.map.InfoWindow;

	class InfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener{
		private final NearbyStoreActivity activity;
		
		InfoWindowClickListener(NearbyStoreActivity activity){
			this.activity = activity;
		}
		

		
		public void onInfoWindowClick() {
			activity.marker = null;
			activity.viewCache = null;
			activity.mBaiduMap.hideInfoWindow();
		}
		   
		   
	   }
