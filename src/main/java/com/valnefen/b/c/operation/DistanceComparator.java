/*
 * Orders StoreInfo objects by numeric distance, smallest first when used to sort. An empty
 * distance string counts as 0, so a store with no distance sorts ahead of one at "1.5" (0 < 1.5
 * gives -1).
 */
package com.valnefen.b.c.operation;

import com.valnefen.utils.StringUtils;
import com.valnefen.view.vo.StoreInfo;

import java.util.Comparator;

public class DistanceComparator implements Comparator {

    public int compareDistance(StoreInfo storeInfo, StoreInfo storeInfo2) {
        double distance = 0.0D;
        double distance2 = 0.0D;
        if (!StringUtils.isEmpty(storeInfo.getDistance())) {
            distance = Double.parseDouble(storeInfo.getDistance());
        }

        if (!StringUtils.isEmpty(storeInfo2.getDistance())) {
            distance2 = Double.parseDouble(storeInfo2.getDistance());
        }

        return distance > distance2 ? 1 : (distance < distance2 ? -1 : 0);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be StoreInfo; anything else fails the cast.
        StoreInfo storeInfo = (StoreInfo)o1;
        StoreInfo storeInfo2 = (StoreInfo)o2;
        return this.compareDistance(storeInfo, storeInfo2);
    }
}
