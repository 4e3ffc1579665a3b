/*
 * Orders delivery addresses by ascending score, so after sorting the address with the smallest
 * score comes first; equal scores compare as 0.
 */
package com.valnefen.view.util;

import com.valnefen.model.AddressInfo;

import java.util.Comparator;

/**
 * 对送货地址进行排序
 *
 */
public class AddressComparator implements Comparator<AddressInfo> {
	
	@Override
	public int compare(AddressInfo object1, AddressInfo object2) {
		double amount1 = object1.getScore();
		double amount2 = object2.getScore();
		int flag = 0;
		flag = amount1 > amount2 ? 1 : (amount1 < amount2 ? -1 : 0);
		
		return flag;
	}

}
