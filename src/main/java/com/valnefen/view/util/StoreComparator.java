/*
 * Orders TradeRecords by getDistance ascending; for distances 1.5 and 3.0 compare returns -1,
 * putting the nearer store first.
 */
package com.valnefen.view.util;

import com.valnefen.model.TradeRecord;

import java.util.Comparator;

public class StoreComparator implements Comparator<TradeRecord> {
	public int compare(TradeRecord arg0, TradeRecord arg1) {
		double o1 = arg0.getDistance();
		double o2 = arg1.getDistance();
		if (o1 > o2) {
			return 1;
		} else if (o1 < o2) {
			return -1;
		} else {
			return 0;
		}
	}
}
