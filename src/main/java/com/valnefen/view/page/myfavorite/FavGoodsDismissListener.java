/*
 * Restores the list selector background on the long-pressed goods row when its popup closes;
 * clickView is read from the fragment at dismiss time.
 */
package com.valnefen.view.page.myfavorite;

import android.widget.PopupWindow;

import com.valnefen.R;

class FavGoodsDismissListener
  implements PopupWindow.OnDismissListener
{
  final FavGoodsFragment fragment;
  
  FavGoodsDismissListener(FavGoodsFragment fragment)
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
