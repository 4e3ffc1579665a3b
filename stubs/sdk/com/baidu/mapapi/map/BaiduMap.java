// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): the map state (status, markers, info
// window, my-location data) shown by a MapView; markers and the info window are child views of it.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	/** Child views of the map with the point each one stands on: view, LatLng, y offset. */
	private final List<Object[]> shown = new ArrayList<Object[]>();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private InfoWindow infoWindow;
	private MyLocationData myLocationData;
	private boolean myLocationEnabled;
	private OnMapStatusChangeListener statusListener;
	private OnMarkerClickListener markerListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.create();
		markers.add(marker);
		render();
		return marker;
	}

	public void clear() {
		markers.clear();
		infoWindow = null;
		render();
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
		render();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		render();
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	/**
	 * Applies the change at once, as setMapStatus does; the SDK animates the move.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	public Projection getProjection() {
		return new Projection(status, view.getWidth(), view.getHeight());
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		if (myLocationEnabled) {
			// The data is only stored; no location marker is drawn, unlike the SDK's my-location
			// layer.
			myLocationData = data;
		}
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	private void changeStatus(MapStatusUpdate update) {
		MapStatus old = status;
		status = update.apply(old, view.getWidth(), view.getHeight());
		if (statusListener != null) {
			// All three callbacks run synchronously within this update, once each, while the SDK
			// reports them as the map moves.
			statusListener.onMapStatusChangeStart(old);
			statusListener.onMapStatusChange(status);
			statusListener.onMapStatusChangeFinish(status);
		}
		view.requestLayout();
	}

	/** Rebuilds the marker and info-window child views. */
	private void render() {
		for (Object[] item : shown) {
			view.removeView((View) item[0]);
		}
		shown.clear();
		for (final Marker marker : markers) {
			View icon = BitmapDescriptor.toView(marker.icon, view.getContext());
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (markerListener != null) {
						markerListener.onMarkerClick(marker);
					}
				}
			});
			show(icon, marker.getPosition(), 0);
		}
		if (infoWindow != null) {
			final InfoWindow window = infoWindow;
			View content = BitmapDescriptor.toView(window.descriptor, view.getContext());
			content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (window.listener != null) {
						window.listener.onInfoWindowClick();
					}
				}
			});
			show(content, window.position, window.yOffset);
		}
	}

	private void show(View child, LatLng position, int yOffset) {
		if (child.getParent() != null) {
			((ViewGroup) child.getParent()).removeView(child);
		}
		view.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		shown.add(new Object[] { child, position, yOffset });
	}

	/** Places each child with the bottom centre on its point (raised by its y offset). */
	void layoutOverlays() {
		Projection projection = getProjection();
		for (Object[] item : shown) {
			View child = (View) item[0];
			Point p = projection.toScreenLocation((LatLng) item[1]);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int bottom = p.y - (Integer) item[2];
			child.layout(p.x - w / 2, bottom - h, p.x - w / 2 + w, bottom);
		}
	}
}
