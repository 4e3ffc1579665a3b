/*
 * Handler for a BaseFragment that acts on two message codes and ignores all others.
 */
package com.valnefen.view.page.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.utils.dialog.HttpTaskManager;

class FragmentHandler extends Handler{
	final BaseFragment fragment;

	FragmentHandler(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
	   switch (msg.what) {
	   // Message 102 closes the loading dialog, shows the request-error toast, then lets the
	   // fragment react through onNetWorkError.
	   case 102:
		    fragment.closeLoadDialog();
			fragment.showToast(R.string.request_error, Toast.LENGTH_SHORT);
			fragment.onNetWorkError();
			break;
		case 2000:
			// loading dialog was dismissed by the user: drop the pending requests
			HttpTaskManager.getInstance().cancelAll();
			fragment.closeLoadDialog();
			break;
	    }
    }
}
