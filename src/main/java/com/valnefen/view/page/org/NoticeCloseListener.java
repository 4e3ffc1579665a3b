/*
 * Closes the message banner in the cart. It reads the message item from the close button's tag,
 * marks it shown and closed in the consume table, then hides the banner.
 */
package com.valnefen.view.page.org;

import android.view.View;

import com.valnefen.PassCardApplication;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.OrderItem;

class NoticeCloseListener implements View.OnClickListener {

	private final ShopCartFragment fragment;
	NoticeCloseListener(ShopCartFragment fragment){
		this.fragment = fragment;
	}

	
	@Override
	public void onClick(View v) {
		OrderItem item = (OrderItem)v.getTag();
		if(item != null){
			int type = item.getQuantity();
			// The type code is held in the item's quantity: 201 is keyed by specification, 202 and
			// 203 by barcode, and 204 by the code itself and is only marked shown. Other codes
			// change nothing in storage, but the banner still hides.
			switch(type){
				case 201:
					DaoManager2.getInstance(PassCardApplication.getContext())
						.getConsumeTable().updateStatus(item.getSpecification(), "isShow", 1);
					DaoManager2.getInstance(PassCardApplication.getContext())
						.getConsumeTable().updateStatus(item.getSpecification(), "isClose", 1);
					break;
				case 202:
				case 203:
					DaoManager2.getInstance(PassCardApplication.getContext())
						.getConsumeTable().updateStatusByBarcode(item.getBarcode(), "isShow", 1);
					DaoManager2.getInstance(PassCardApplication.getContext())
						.getConsumeTable().updateStatusByBarcode(item.getBarcode(), "isClose", 1);
					break;
				case 204:
					DaoManager2.getInstance(PassCardApplication.getContext())
						.getConsumeTable().updateStatus(204, "isShow", 1);
					break;
				default:
					break;
			}
			fragment.msgLayout.setVisibility(View.GONE);
		}
	}
}
