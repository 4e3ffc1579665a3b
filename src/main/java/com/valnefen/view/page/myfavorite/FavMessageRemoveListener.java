/*
 * Click handler for the delete popup; it forwards to removeFavorite, which acts on the fragment's
 * currActivityInfo.
 */
package com.valnefen.view.page.myfavorite;

import android.view.View;

class FavMessageRemoveListener
  implements View.OnClickListener
{
  final FavMessageFragment fragment;
  
  FavMessageRemoveListener(FavMessageFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    this.fragment.removeFavorite();
  }
}
