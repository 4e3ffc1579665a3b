/*
 * Opens SearchActivity from CategoryActivity on click, after closing the activity's loading dialog
 * and pausing queued HTTP tasks.
 */
package com.valnefen.view.page.hotsale;

import android.content.Intent;
import android.view.View;

import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.common.SearchActivity;

class CategoryActivitySearchListener implements View.OnClickListener {
   final CategoryActivity activity;

   CategoryActivitySearchListener(CategoryActivity categoryActivity) {
      this.activity = categoryActivity;
   }

   public void onClick(View view) {
      this.activity.closeLoadDialog();
      HttpTaskManager.getInstance().pauseTasks();
      Intent intent = new Intent(this.activity, SearchActivity.class);
      this.activity.startActivity(intent);
   }
}
