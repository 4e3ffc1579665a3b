/*
 * Click handler for the goods delete popup; it only forwards to the fragment's removeFavorite.
 */
package com.valnefen.view.page.myfavorite;

import android.view.View;

class FavGoodsRemoveListener
  implements View.OnClickListener
{
  final FavGoodsFragment fragment;
  
  FavGoodsRemoveListener(FavGoodsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    this.fragment.removeFavorite();
  }
}
