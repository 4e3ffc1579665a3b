/*
 * Routes messages to FavGoodsFragment and runs each reaction on the handler's thread. Each case
 * reads or writes the fragment's fields (drawable, animationUtil, currHolder, currGoodsInfo,
 * adapter) directly, so a field must be set before the message that uses it arrives. Codes not
 * listed are ignored.
 */
package com.valnefen.view.page.myfavorite;

import android.os.Handler;
import android.os.Message;

class FavGoodsHandler extends Handler
{
  final FavGoodsFragment fragment;
  
  FavGoodsHandler(FavGoodsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void dispatchMessage(Message message)
  {
    switch (message.what)
    {
    case 10: 
      this.fragment.scrollView.scrollTo(0, 0);
      break;
    case 231: 
      this.fragment.closeLoadDialog();
      this.fragment.showToast("加入购物车成功", 0);
      // Only the touched row is redrawn when both the holder and the goods info were recorded;
      // otherwise the whole list is redrawn.
      if ((this.fragment.currHolder != null) && (this.fragment.currGoodsInfo != null)) {
        this.fragment.adapter.setShopCartView(this.fragment.currHolder, this.fragment.currGoodsInfo);
      } else {
        this.fragment.adapter.notifyDataSetChanged();
      }
      // Without an animation helper the count is updated at once through setNum. With one, the
      // count is not updated here; message 260 clears the drawable and calls setNum.
      if (this.fragment.animationUtil != null) {
        this.fragment.animationUtil.doAnim(this.fragment.drawable, this.fragment.start_location, 2);
      } else {
        this.fragment.setNum();
      }
      break;
    case 232: 
      this.fragment.closeLoadDialog();
      this.fragment.addShopCartFailed(message);
      break;
    case 233: 
      this.fragment.createLoadingDialog(this.fragment.getActivity(), "", false, false);
      break;
    case 234: 
      this.fragment.closeLoadDialog();
      break;
    case 260: 
      this.fragment.drawable = null;
      this.fragment.setNum();
      break;
    case 261: 
      if (this.fragment.animationUtil != null)
      {
        this.fragment.drawable = null;
        this.fragment.animationUtil.clean();
      }
      break;
    case 1121: 
      this.fragment.onFavListRequestSucess(message.obj, message.arg1);
      break;
    case 1122: 
      this.fragment.onFavListRequestFailed((String)message.obj);
      break;
    default: 
      break;
    }
  }
}
