/*
 * Keeps the store info window pinned near its marker while the map moves. It hides the window when
 * a zoom starts and re-creates it at the marker once the move ends.
 */
package com.valnefen.view.page.org;

import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;

	class MapStatusListener implements BaiduMap.OnMapStatusChangeListener{
		
		private final NearbyStoreActivity activity;
		
		MapStatusListener(NearbyStoreActivity activity){
			this.activity = activity;
		}
		
		@Override
		public void onMapStatusChange(MapStatus status) {
			
		}
		
		@Override
		public void onMapStatusChangeFinish(MapStatus status) {
			activity.zoom = status.zoom;
			
			// All three cached values must be present; because InfoWindowClickListener clears
			// marker and viewCache, a closed window is not brought back here.
			if(activity.marker != null && activity.viewCache != null && activity.cacheDescriptor != null){

				LatLng ll = activity.marker.getPosition();  
		        Point p = activity.mBaiduMap.getProjection().toScreenLocation(ll);  
		        // Shifts the anchor 50 px right and 40 px up in screen space before converting it
		        // back to a map position, so the window sits beside the marker at any zoom.
		        p.x += 50;  
		        p.y -= 40;  
		        LatLng lngLat = activity.mBaiduMap.getProjection().fromScreenLocation(p);  
				
				activity.mInfoWindow = new InfoWindow(activity.cacheDescriptor, lngLat, 0, activity.listener); 
				activity.mBaiduMap.showInfoWindow(activity.mInfoWindow);
			}
		}

		@Override
		public void onMapStatusChangeStart(MapStatus status) { 
			// Hides the window only when the incoming zoom differs from the zoom stored at the end
			// of the last move.
			if(activity.zoom != status.zoom) {
				activity.mBaiduMap.hideInfoWindow();
			}
		}

	}
