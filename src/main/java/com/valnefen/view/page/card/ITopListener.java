/*
 * Pinning and unpinning a list row, given its position and holder; pinning also takes an id.
 */
package com.valnefen.view.page.card;

import com.valnefen.view.page.adapter.BaseHolder;

public interface ITopListener {
	public void onSetTop(int pos,int id,BaseHolder holder);
	public void onUnSetTop(int pos,BaseHolder holder);
	

}
