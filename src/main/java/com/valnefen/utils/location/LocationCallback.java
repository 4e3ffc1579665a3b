package com.valnefen.utils.location;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 根据Baidu的BDLocation 更新服务地址信息
 */
public interface LocationCallback {
	/**
	 * 更新当前地址信息
	 * @param res
	 * @param error
	 */
	public void setAddrResult(ReverseGeoCodeResult res, SearchResult.ERRORNO error);
	
	/**
	 * 更新当前经纬度 
	 * @param res
	 */
	void setBDLocation(BDLocation res);
}
