/*
 * Dialog button handler that only finishes the birthday activity when pressed, leaving the page at
 * once.
 */
package com.valnefen.view.page.user;

import android.content.DialogInterface;

class ModifyBirthdayFinishListener implements DialogInterface.OnClickListener
{
  final ModifyBirthdayActivity activity;

  ModifyBirthdayFinishListener(ModifyBirthdayActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    activity.finish();
  }
}
