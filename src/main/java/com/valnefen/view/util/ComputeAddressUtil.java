/*
 * Finds, for a logged-in user, the saved delivery address closest to the store nearest a given
 * position, and ranks organisation cards by their nearest store. compareAddress reads addresses
 * and stores from two DAO tables. It writes each store's distance into amount and each address's
 * distance into score, sorts with StoreComparator and AddressComparator, and saves the winner to
 * preferences, where getHisAddress reads it back. computeOrgAndStore refills the shared storeMap
 * and storeList returned by their getters, so both reflect only the last call. The instance is a
 * shared singleton until onDestroy drops it.
 */
package com.valnefen.view.util;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.valnefen.auth.service.AuthService;
import com.valnefen.data.DaoManager;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.AddressInfo;
import com.valnefen.model.CardDetail;
import com.valnefen.model.TradeRecord;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.location.LocationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计算最近的送货地址。规则如下：
 * 1）如果未登录，返回null。
 * 2）如果登录，从数据库获取送货地址列表和门店列表，先找出离当前位置最近的门店，再按与该门店的距离对送货地址排序。
 *
 */
public class ComputeAddressUtil {
	private Context mContext;
	private static final String TAG = "ComputeAddressUtil";
	private static ComputeAddressUtil addressUtil = null;
	Map<String, TradeRecord> storeMap = new HashMap<String, TradeRecord>();
	List<TradeRecord> storeList = new ArrayList<TradeRecord>();
	private ComputeAddressUtil(Context context) {
		mContext = context;
	}
	public static ComputeAddressUtil getInstance(Context context){
		// Locking on LocationUtil.class guards creation. The first caller's context is kept, and
		// contexts passed later are ignored.
		synchronized (LocationUtil.class) {
			if(null == addressUtil){
				addressUtil = new ComputeAddressUtil(context);
			}
		}
		return addressUtil;
	}
	private void saveAddress(AddressInfo addressInfo){
		if(addressInfo != null){
			// Longitude comes from remark and latitude from tag; getHisAddress reads the same keys
			// back into the same fields.
			PrefsUtil.getInstance(mContext).putString("addressId", addressInfo.getAddressId());
			PrefsUtil.getInstance(mContext).putString("addLon", addressInfo.getRemark());
			PrefsUtil.getInstance(mContext).putString("addLatitude", addressInfo.getTag());
			PrefsUtil.getInstance(mContext).putString("address", addressInfo.getAddress());
			PrefsUtil.getInstance(mContext).putString("addressLabel", addressInfo.getAddressLabel());
			PrefsUtil.getInstance(mContext).putString("stores", addressInfo.getExtra());
		}
	}
	/**
	 * 计算距离最近的送货地址。
	 */
	public AddressInfo compareAddress(String latitude,String longitude){
		AddressInfo addressInfo = null;
		// When restoreAccountUuid returns false nothing is computed and null is returned.
		if(AuthService.restoreAccountUuid(mContext)){
			LogUtil.debug(TAG, "isHadLogin -----------true");
			//跟送货地址的距离
			double disOfAdd = 0.0;
			//跟门店的距离
			double disOfStore = 0.0;
			//从DB中获取地址列表
			List<AddressInfo> addressInfos = DaoManager2.getInstance(mContext).getConsumeTable2()
					.queryAll();
			if(addressInfos != null && addressInfos.size() > 0){
				//从DB中获取门店列表
				List<TradeRecord> stroInfos = 
						DaoManager.getInstance2(mContext).getCardTable().queryAll();
				TradeRecord storeInfo = null;
				// Stores keep latitude in statusDesc and longitude in status; with no stores or no
				// position, no nearest store is picked.
				if(stroInfos != null && stroInfos.size() > 0
						&& !StringUtils.isEmpty(latitude)&&!StringUtils.isEmpty(longitude)){
					LogUtil.debug(TAG, "stroInfos size = "+stroInfos.size());
					// These must parse as numbers when given, or parseDouble throws.
					double lat = Double.parseDouble(latitude);
					double lon = Double.parseDouble(longitude);
					for(int i=0;i<stroInfos.size();i++){
						storeInfo = stroInfos.get(i);
						LatLng point1 = null;
						LatLng point2 = new LatLng(lat, lon);
						if(StringUtils.isEmpty(storeInfo.getStatusDesc())||StringUtils.isEmpty(storeInfo.getStatus())){
							
						}else{
							point1 = new LatLng(Double.parseDouble(storeInfo
									.getStatusDesc()), Double.parseDouble(storeInfo.getStatus()));
						}
						disOfStore = DistanceUtil.getDistance(point1, point2);
						//用amount存此门店的距离
						storeInfo.setAmount(disOfStore);
					}
					// Ascending by amount, so index 0 is the store nearest the given position.
					Collections.sort(stroInfos, new StoreComparator());
					storeInfo = stroInfos.get(0);
					LogUtil.debug(TAG, "最近门店："
							+ "distance = " + storeInfo.getAmount()
							+ "; lat =" + storeInfo.getStatusDesc()
							+ ";lon = " + storeInfo.getStatus()
							+ ";storeId = "+storeInfo.getPayerName());
				}
				// A found store's coordinates replace the input position. With no stores but a
				// position given, addresses are measured from the position itself.
				if(storeInfo != null){
					latitude = storeInfo.getStatusDesc();
					longitude = storeInfo.getStatus();
				}
				if(!StringUtils.isEmpty(latitude)&&!StringUtils.isEmpty(longitude)){
					LogUtil.debug(TAG, "addressInfos size = "+addressInfos.size());
					double lat = Double.parseDouble(latitude);
					double lon = Double.parseDouble(longitude);
					for(int i=0;i<addressInfos.size();i++){
						AddressInfo addressInfo2 = addressInfos.get(i);
						LatLng point1 = null;
						LatLng point2 = new LatLng(lat, lon);
						if(StringUtils.isEmpty(addressInfo2.getTag())||
								StringUtils.isEmpty(addressInfo2.getRemark())){
							
						}else{
							point1 = new LatLng(Double.parseDouble(addressInfo2
									.getTag()), Double.parseDouble(addressInfo2.getRemark()));
						}
						disOfAdd = DistanceUtil.getDistance(point1, point2);
						addressInfo2.setScore(disOfAdd);
					}
					Collections.sort(addressInfos, new AddressComparator());
					// Distances are compared as meters, matching the log's 4 km. A nearest address
					// at 4200 returns null and saves nothing, so the previously saved address
					// stays.
					if(addressInfos.get(0).getScore() > 4000){
						LogUtil.debug(TAG, "最近送货地址与当前门店距离大于4公里："
								+ "distance = " + addressInfos.get(0).getScore());
						return null;
					}
					addressInfo = addressInfos.get(0);
					//保存当前最近的送货地址
					saveAddress(addressInfos.get(0));
					LogUtil.debug(TAG, "最近送货地址："
							+ "distance = " + addressInfos.get(0).getScore()
							+ ";id = " + addressInfos.get(0).getAddressId()
							+ ";lat = " + addressInfos.get(0).getTag()
							+ ";lon = " + addressInfos.get(0).getRemark()
							+ ";stores = " + addressInfos.get(0).getExtra()
							+ ";addressLabel = " + addressInfos.get(0).getAddressLabel());
				}
			}else{
				LogUtil.debug(TAG, "没有送货地址");
			}
		}else{
			LogUtil.debug(TAG, "匿名用户");
		}		
		return addressInfo;
	}
	
	public List<CardDetail> computeOrgAndStore(String latitude ,String longitude){
		// Both collections are emptied first, so results from earlier calls don't mix in.
		storeMap.clear();
		storeList.clear();
		List<CardDetail> orgList = DaoManager.getInstance(mContext).getOrgExtraTable().queryAll();
		for (int i = 0; i < orgList.size(); i++) {
			CardDetail card = orgList.get(i);
			List<TradeRecord> storeInfos = DaoManager
					.getInstance2(mContext).getCardTable().queryByCardId(card.getCardId());
			if(storeInfos != null && storeInfos.size()>0){
				// Without a position the stores keep database order, and index 0 is taken with
				// whatever amount it already holds.
				if(!StringUtils.isEmpty(latitude)&&!StringUtils.isEmpty(longitude)){
					double lat = Double.parseDouble(latitude);
					double lon = Double.parseDouble(longitude);
					for(int j=0;j<storeInfos.size();j++){
						TradeRecord storeInfo = storeInfos.get(j);
						LatLng point1 = null;
						LatLng point2 = new LatLng(lat, lon);
						double disOfStore = 0;
						if(StringUtils.isEmpty(storeInfo.getStatusDesc())||StringUtils.isEmpty(storeInfo.getStatus())){
							
						}else{
							point1 = new LatLng(Double.parseDouble(storeInfo
									.getStatusDesc()), Double.parseDouble(storeInfo.getStatus()));
						}
						disOfStore = DistanceUtil.getDistance(point1, point2);
						//用amount存此门店的距离
						storeInfo.setAmount(disOfStore);
					}
					Collections.sort(storeInfos, new StoreComparator());
				}
			}
			if(storeInfos != null && storeInfos.size()>0){
				card.setPrice(storeInfos.get(0).getAmount());
				card.setTag(storeInfos.get(0).getPayerName());
				storeMap.put(card.getCardId(), storeInfos.get(0));
				storeList.add(storeInfos.get(0));
			}else{
				// The huge price sorts cards without stores to the end. Such cards get an empty
				// TradeRecord in storeMap but add nothing to storeList, so storeList can be
				// shorter than the card list.
				card.setPrice(9999999999.0);
				card.setTag("");
				storeMap.put(card.getCardId(), new TradeRecord());
			}
		}
		// Ascending by price, i.e. by nearest-store distance, so the closest organisation comes
		// first.
		Collections.sort(orgList, new OrgComparator());
		return orgList;
	}
	 /**
	  * 获取保存在首选项中的历史地址
	  */
	public AddressInfo getHisAddress(){
		AddressInfo addressInfo = null;
		String addressId = PrefsUtil.getInstance(mContext).getString("addressId", "");
		String addressLabel = PrefsUtil.getInstance(mContext).getString("addressLabel", "");
		String addLon = PrefsUtil.getInstance(mContext).getString("addLon", "");
		String addLatitude = PrefsUtil.getInstance(mContext).getString("addLatitude", "");
		// A saved address counts only when label, longitude and latitude are all non-empty; id,
		// address and stores may be empty.
		if(StringUtils.isEmpty(addressLabel)||StringUtils.isEmpty(addLon)||StringUtils.isEmpty(addLatitude)){
		}else{
			addressInfo = new AddressInfo();
			addressInfo.setAddressId(addressId);
			addressInfo.setTag(addLatitude);
			addressInfo.setRemark(addLon);
			addressInfo.setAddressLabel(addressLabel);
			addressInfo.setAddress(PrefsUtil.getInstance(mContext).getString("address", ""));
			addressInfo.setExtra(PrefsUtil.getInstance(mContext).getString("stores", ""));
		}
		return addressInfo;
	}
	public List<TradeRecord> getStoreList(){
		return storeList;
	} 
	public Map<String, TradeRecord> getStoreMap(){
		return storeMap;
	}
	public void onDestroy(){
		// The next getInstance builds a fresh instance with empty store collections and the newly
		// given context.
		addressUtil = null;
	}
}
