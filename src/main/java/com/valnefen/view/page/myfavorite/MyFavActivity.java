/*
 * Host screen for the favorites pages; it only sets the activity_my_fav layout as its content.
 */
package com.valnefen.view.page.myfavorite;

import android.os.Bundle;

import com.valnefen.R;
import com.valnefen.view.page.BaseActivity;

public class MyFavActivity
  extends BaseActivity
{
  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_my_fav);
  }
}
