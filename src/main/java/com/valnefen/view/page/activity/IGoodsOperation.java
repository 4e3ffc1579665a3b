/*
 * Callbacks that a goods adapter uses to hand a row's cart, favorite, share or count tap back to
 * its screen.
 */
package com.valnefen.view.page.activity;

import android.graphics.drawable.Drawable;

import com.valnefen.view.page.adapter.BaseHolder;

public interface IGoodsOperation {

	public void add(int position, BaseHolder holder, Drawable drawable, int[] start_location);
	
	public void favor(int position, BaseHolder holder);

	public void share(int position, BaseHolder holder);
	
	public void count(int position, BaseHolder holder);
}
