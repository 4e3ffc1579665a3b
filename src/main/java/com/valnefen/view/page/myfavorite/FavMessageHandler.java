/*
 * Forwards presenter results to FavMessageFragment. Message 1121 passes obj and arg1 to
 * onFavListRequestSucess, and 1122 passes obj as the error string to onFavListRequestFailed. Other
 * codes are ignored.
 */
package com.valnefen.view.page.myfavorite;

import android.os.Handler;
import android.os.Message;

class FavMessageHandler extends Handler
{
  final FavMessageFragment fragment;
  
  FavMessageHandler(FavMessageFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void dispatchMessage(Message message)
  {
    switch (message.what)
    {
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
