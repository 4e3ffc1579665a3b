/*
 * Restores the list selector background on the long-pressed message row when its delete popup
 * closes, undoing the highlight that onItemLongClick sets.
 */
package com.valnefen.view.page.myfavorite;

import android.widget.PopupWindow;

import com.valnefen.R;

class FavMessageDismissListener
  implements PopupWindow.OnDismissListener
{
  final FavMessageFragment fragment;
  
  FavMessageDismissListener(FavMessageFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onDismiss()
  {
    if (this.fragment.clickView != null) {
      this.fragment.clickView.setBackgroundResource(R.drawable.list_bgcolor_selector);
    }
  }
}
