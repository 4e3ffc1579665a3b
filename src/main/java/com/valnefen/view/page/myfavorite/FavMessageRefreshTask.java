/*
 * Pull-to-refresh work for the activity favorites, posted with a delay by onHeaderRefresh: it
 * closes the loading dialog, cancels all HTTP tasks and rebinds the presenter to the fragment's
 * handler. The literal "123456789" account reloads the local list, while others load from the
 * server, or without a network reset the header and show a toast.
 */
package com.valnefen.view.page.myfavorite;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.dialog.HttpTaskManager;

class FavMessageRefreshTask
  implements Runnable
{
  final FavMessageFragment fragment;
  
  FavMessageRefreshTask(FavMessageFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    this.fragment.closeLoadDialog();
    HttpTaskManager.getInstance().cancelAll();
    this.fragment.operation.setHandler(this.fragment.mHandler);
    if (!"123456789".equals(AuthConfig.getCurrentAccount(this.fragment.getActivity())))
    {
      if (NetUtil.isNetworkAvailable(this.fragment.getActivity()))
      {
        this.fragment.operation.loadFavorList(1);
      }
      else
      {
        this.fragment.pullToRefreshView.onHeaderRefreshComplete();
        this.fragment.showToast(R.string.contact_network_no_net_tip, 0);
      }
    }
    else
    {
      this.fragment.operation.loadLocalList(1, 0);
    }
  }
}
