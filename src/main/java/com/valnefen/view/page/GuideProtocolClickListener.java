/*
 * A click listener that opens ProtocolActivity with the extra "type" set to 0, without finishing
 * the guide activity.
 */
package com.valnefen.view.page;

import android.content.Intent;
import android.view.View;

import com.valnefen.view.page.user.ProtocolActivity;

class GuideProtocolClickListener implements View.OnClickListener {
	final GuideActivity activity;

	GuideProtocolClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ProtocolActivity.class);
		intent.putExtra("type", 0);
		activity.startActivity(intent);
	}
}
