/*
 * Key listener for the loading dialog that posts message 2000 to the fragment's page handler for
 * back and search presses.
 */
package com.valnefen.view.page.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener implements DialogInterface.OnKeyListener
{
	final BaseFragment fragment;

	DialogBackKeyListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event){
		// back (4) and search (84) keys cancel the loading dialog
		switch (keyCode) {
		case 4:
			fragment.mPageHandler.sendEmptyMessage(2000);
			return true;
		case 84:
			fragment.mPageHandler.sendEmptyMessage(2000);
			return true;
		}
		// Returning true above consumes those keys, so the dialog's own handling does not also
		// run; every other key is left to it.
		return false;
	}
}
