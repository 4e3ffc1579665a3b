/*
 * Holds the zoom and pan values of a cropping view as an Observable. Each setter marks the state
 * as changed only when the new value differs, and observers hear of it only when the caller then
 * calls notifyObservers.
 */
package com.valnefen.view.page.common.image;

import java.util.Observable;

/**
 * 裁剪图片的缩放和平移状态, 改变后 notifyObservers 通知 CropZoomView 重画。
 * pan 是视图中心落在图片上的位置(0~1), zoom 为 1 时整张图刚好放进视图。
 */
public class ZoomState extends Observable {
	/**
	 * 0 until setZoom is called.
	 */
	private float mZoom;
	private float mPanX;
	private float mPanY;
	private float mOriginalZoom = 1f;

	public float getPanX() {
		return mPanX;
	}

	public float getPanY() {
		return mPanY;
	}

	public float getZoom() {
		return mZoom;
	}

	public void setPanX(float panX) {
		// Setting an equal value leaves the changed flag as it was.
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}

	public void setZoom(float zoom) {
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}

	/** 图片按原始像素显示时的缩放 */
	public void setOriginalZoom(float originalZoom) {
		// Does not call setChanged; the value takes effect only through a later switchZoom.
		mOriginalZoom = originalZoom;
	}

	/** 双击: 在适应视图(1)和原始大小之间切换 */
	public void switchZoom() {
		// At zoom 1 this moves to mOriginalZoom; at any other zoom, including the original one, it
		// returns to 1.
		setZoom(mZoom != 1f ? 1f : mOriginalZoom);
	}

	/** aspectQuotient = 图片宽高比 / 视图宽高比 */
	public float getZoomX(float aspectQuotient) {
		// With an image whose shape is twice as wide as the view's, the quotient is 2; at zoom 1
		// zoomX is 1 and zoomY is 0.5, so the image fits across and is shorter than the view.
		return Math.min(mZoom, mZoom * aspectQuotient);
	}

	public float getZoomY(float aspectQuotient) {
		return Math.min(mZoom, mZoom / aspectQuotient);
	}
}
