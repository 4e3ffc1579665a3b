/*
 * Orders organisation cards by ascending price, which computeOrgAndStore fills with nearest-store
 * distance, so cards without stores sort last.
 */
package com.valnefen.view.util;

import com.valnefen.model.CardDetail;

import java.util.Comparator;

/**
 * 对组织卡进行排序
 *
 */
public class OrgComparator implements Comparator<CardDetail> {
	@Override
	public int compare(CardDetail object1, CardDetail object2) {
		double amount1 = object1.getPrice();
		double amount2 = object2.getPrice();
		int flag = 0;
		flag = amount1 > amount2 ? 1 : (amount1 < amount2 ? -1 : 0);
		
		return flag;
	}
}
