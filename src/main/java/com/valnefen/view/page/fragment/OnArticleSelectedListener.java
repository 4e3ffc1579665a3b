/*
 * Callback that receives the selected item's message string.
 */
package com.valnefen.view.page.fragment;

public interface OnArticleSelectedListener {
	public void onSelected(String msg);
}
