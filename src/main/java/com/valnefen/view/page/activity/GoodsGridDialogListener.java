/*
 * Dialog click listener that holds a goods grid activity; its onClick body is empty, so a button
 * press runs no action of its own.
 */
package com.valnefen.view.page.activity;

import android.content.DialogInterface;

class GoodsGridDialogListener implements DialogInterface.OnClickListener {

    final GoodsGridActivity goodsGridActivity;

    GoodsGridDialogListener(GoodsGridActivity goodsGridActivity) {
        super();
        this.goodsGridActivity = goodsGridActivity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
