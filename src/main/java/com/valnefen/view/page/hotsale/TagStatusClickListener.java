/*
 * Dismisses the message banner on the index fragment. It reads the OrderItem tag of the clicked
 * view and marks the matching consume-table record as shown, and for some kinds also closed. It
 * then hides the banner and moves the sticky layout.
 */
package com.valnefen.view.page.hotsale;

import android.view.View;
import android.view.View.OnClickListener;

import com.valnefen.PassCardApplication;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.OrderItem;
import com.valnefen.utils.DensityUtil;

class TagStatusClickListener implements OnClickListener {
	final IndexFragment fragment;

	TagStatusClickListener(IndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		OrderItem tagInfo = (OrderItem) v.getTag();
		// A clicked view without a tag is ignored entirely.
		if (tagInfo != null) {
			// Mark the message as shown/closed depending on its type
			switch (tagInfo.getQuantity()) {
			// The quantity value picks how the record is found: 201 by specification, 202 and 203
			// by barcode, and 204 by the fixed value 204 with only isShow set. Any other value
			// updates nothing.
			case 201:
				DaoManager2.getInstance(PassCardApplication.getInstance()).getConsumeTable()
						.updateFlag(tagInfo.getSpecification(), "isShow", 1);
				DaoManager2.getInstance(PassCardApplication.getInstance()).getConsumeTable()
						.updateFlag(tagInfo.getSpecification(), "isClose", 1);
				break;
			case 202:
			case 203:
				DaoManager2.getInstance(PassCardApplication.getInstance()).getConsumeTable()
						.updateFlagByCode(tagInfo.getBarcode(), "isShow", 1);
				DaoManager2.getInstance(PassCardApplication.getInstance()).getConsumeTable()
						.updateFlagByCode(tagInfo.getBarcode(), "isClose", 1);
				break;
			case 204:
				DaoManager2.getInstance(PassCardApplication.getInstance()).getConsumeTable()
						.updateFlag(204, "isShow", 1);
				break;
			default:
				break;
			}
			fragment.msgLayout.setVisibility(View.GONE);
			// The layout is scrolled to 30 dp and then straight back to 0, so it ends at the top.
			fragment.stickyNavLayout.scrollTo(0, DensityUtil.dipToPx(PassCardApplication.getInstance(), 30.0F));
			fragment.stickyNavLayout.scrollTo(0, 0);
		}
	}
}
