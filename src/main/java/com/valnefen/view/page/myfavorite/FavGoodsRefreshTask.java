/*
 * Pull-to-refresh work for the goods favorites: it closes the loading dialog, cancels all HTTP
 * tasks and points the presenter at the fragment's handler. The literal "123456789" account
 * reloads the local list, while others refresh from the server, or without a network reset the
 * header and show a toast.
 */
package com.valnefen.view.page.myfavorite;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.dialog.HttpTaskManager;

class FavGoodsRefreshTask
  implements Runnable
{
  final FavGoodsFragment fragment;
  
  FavGoodsRefreshTask(FavGoodsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    this.fragment.closeLoadDialog();
    HttpTaskManager.getInstance().cancelAll();
    // The handler is rebound first so the results of the request below reach this fragment's
    // handler.
    this.fragment.operation.setHandler(this.fragment.mHandler);
    if (!"123456789".equals(AuthConfig.getCurrentAccount(this.fragment.getActivity())))
    {
      if (NetUtil.isNetworkAvailable(this.fragment.getActivity()))
      {
        this.fragment.operation.refreshList(2);
      }
      else
      {
        this.fragment.pullToRefreshView.onHeaderRefreshComplete();
        this.fragment.showToast(R.string.contact_network_no_net_tip, 0);
      }
    }
    else
    {
      this.fragment.operation.loadLocalList(2, 0);
    }
  }
}
