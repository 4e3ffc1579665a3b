/*
 * Shows a bottom popup with three linked wheels for province, city and area, filled from the data
 * held in PassCardApplication. Each selection is reported to an OnCityChangedListener through one
 * CityInfo object that is reused and updated. Province names key cityMap and city names key
 * areaMap, so each wheel's contents depend on the wheel above it, and onChanged refreshes the
 * lower wheels when an upper one moves. The pop is a process-wide singleton: callers may call
 * setAddress to preselect an address, then showAtLocation, which rebuilds the popup each time.
 */
package com.valnefen.view.page.common.wheel;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.common.wheel.adapters.ArrayWheelAdapter;
import com.valnefen.view.vo.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class CitySelectPop implements OnWheelChangedListener {

	public static final String TAG = "CitySelectPop";

	// Context
	private Context mContext;
	/**
	 * Because the instance is static, the first Context given to getInstance is kept for every
	 * later caller.
	 */
	public static CitySelectPop citySelectPop;

	// Main Views
	private WheelView mProvince;
	private WheelView mCity;
	private WheelView mArea;

	// 省市区 Data
	private String[] mProvinceArrays;
	private String mCurrentProviceName;
	private String mCurrentCityName;
	private String mCurrentAreaName = "";

	// 老的省市区中的数据，centerlize
	private String mOldProviceName;
	private String mOldCityName;
	private String mOldAreaName = "";
	/**
	 * The listener always receives this same instance, updated in place, not a copy.
	 */
	private CityInfo mCityInfo;

	// PopWindow about variables
	private PopupWindow popupSelectPic;
	private View selectPicView;
	private View mainView;

	private ArrayWheelAdapter<String> proviceAdapter;
	private ArrayWheelAdapter<String> cityAdapter;
	private ArrayWheelAdapter<String> areaAdapter;

	/**
	 * These indices persist across shows, so on a later show a name that is not found keeps the
	 * index from the previous show.
	 */
	private int defProviceIndex = 0;
	private int defCityIndex = 0;
	private int defAreaIndex = 0;

	private CitySelectPop(Context context) {
		this.mContext = context;
	}

	/**
	 * Lazy creation under a class lock; once the instance exists, the context argument is ignored.
	 */
	public static CitySelectPop getInstance(Context context) {
		synchronized (CitySelectPop.class) {
			if (citySelectPop == null) {
				citySelectPop = new CitySelectPop(context);
			}
		}
		return citySelectPop;
	}

	/**
	 * Loads the city data if it is missing, then fills the province names.
	 */
	private void initDatas() {
		// All city data is reloaded when any of the three collections is null or empty; both
		// branches then rebuild the province names.
		if (PassCardApplication.provinceList == null
				|| PassCardApplication.provinceList.size() <= 0
				|| PassCardApplication.cityMap == null
				|| PassCardApplication.cityMap.size() <= 0
				|| PassCardApplication.areaMap == null
				|| PassCardApplication.areaMap.size() <= 0) {
			PassCardApplication.loadCityData();
			setProvince();
		} else {
			setProvince();
		}
	}

	private void initPop() {
		// A fresh CityInfo per show keeps an earlier selection's values out of the new popup.
		mCityInfo = new CityInfo();
		// 初始化数据及弹出选择城市的Pop
		selectPicView = View.inflate(mContext, R.layout.city_wheel, null);
		popupSelectPic = new PopupWindow(selectPicView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupSelectPic.setFocusable(true);
		popupSelectPic.setOutsideTouchable(true);
		popupSelectPic.update();
		// A background is set because setOutsideTouchable has effect only on a popup that has one.
		popupSelectPic.setBackgroundDrawable(new BitmapDrawable());
		popupSelectPic.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		popupSelectPic.setAnimationStyle(R.style.popwin_anim_down_style);

		mProvince = (WheelView) selectPicView.findViewById(R.id.id_province);
		mCity = (WheelView) selectPicView.findViewById(R.id.id_city);
		mArea = (WheelView) selectPicView.findViewById(R.id.id_area);
		mProvince.setDrawShadows(false);
		mCity.setDrawShadows(false);
		mArea.setDrawShadows(false);

		// Must run before the adapter is built, since it fills mProvinceArrays.
		initDatas();
		proviceAdapter = new ArrayWheelAdapter<>(mContext, mProvinceArrays);
		mProvince.setViewAdapter(proviceAdapter);
		proviceAdapter.setTextSize(18);
		mProvince.setVisibleItems(5);
		mCity.setVisibleItems(5);
		mArea.setVisibleItems(5);

		// 初始化当前页面数据，如果有进行设置
		initWheel();

		// 添加change事件
		mProvince.addChangingListener(this);
		// 添加change事件
		mCity.addChangingListener(this);
		// 添加change事件
		mArea.addChangingListener(this);
	}

	/**
	 * Finds the indices of the old names and fills all three wheels from them, looking up cities
	 * under the old province and areas under the old city. For example, with
	 * setAddress("B","Y","") and provinces [A,B], index 1 is chosen, the city index is Y's
	 * position in cityMap.get("B"), and the area index is left as it was.
	 */
	private void initWheel() {
		// 省份
		if (!StringUtils.isEmpty(mOldProviceName)) {

			for (int i = 0; i < mProvinceArrays.length; i++) {
				if (mOldProviceName.equals(mProvinceArrays[i])) {
					defProviceIndex = i;
					break;
				}
			}
		}
		// 市
		if (!StringUtils.isEmpty(mOldCityName)) {

			List<CityInfo> mCityList = PassCardApplication.cityMap
					.get(mOldProviceName);

			if (mCityList != null && mCityList.size() > 0) {

				for (int i = 0; i < mCityList.size(); i++) {
					CityInfo info = mCityList.get(i);
					if (info != null) {
						if (mOldCityName.equals(info.getmCurrentCityName())) {

							defCityIndex = i;
							break;
						}
					}
				}
			}

		}
		// 区

		if (!StringUtils.isEmpty(mOldAreaName)) {
			List<CityInfo> mAreaList = PassCardApplication.areaMap
					.get(mOldCityName);

			if (mAreaList != null && mAreaList.size() > 0) {

				for (int i = 0; i < mAreaList.size(); i++) {
					CityInfo info = mAreaList.get(i);
					if (info != null) {
						if (mOldAreaName.equals(info.getmCurrentAreaName())) {
							defAreaIndex = i;
							break;
						}
					}
				}

			}

		}

		// The listeners are added only after initWheel, so these calls fill the lower wheels
		// directly rather than through onChanged.
		mProvince.setCurrentItem(defProviceIndex);
		updateCities(defCityIndex);
		updateAreas(defAreaIndex);

	}

	/**
	 * set Province
	 */
	private void setProvince() {
		mProvinceArrays = new String[PassCardApplication.provinceList.size()];
		for (int i = 0; i < PassCardApplication.provinceList.size(); i++) {
			mProvinceArrays[i] = PassCardApplication.provinceList.get(i)
					.getmCurrentProviceName();
		}
	}

	/**
	 * 根据当前的省、市，更新区WheelView的信息
	 */
	private void updateAreas(int index) {
		// Reads the city wheel's position, which updateCities has just set; the argument selects
		// the area, not the city.
		int pCurrent = mCity.getCurrentItem();
		String[] areas;
		if (PassCardApplication.cityMap.get(mCurrentProviceName) != null) {
			List<CityInfo> cityList = PassCardApplication.cityMap
					.get(mCurrentProviceName);

			if (cityList != null && cityList.size() > 0) {

				mCurrentCityName = cityList.get(pCurrent).getmCurrentCityName();

				List<CityInfo> areaList = PassCardApplication.areaMap
						.get(mCurrentCityName);
				// A city without areas gets one empty entry so the wheel still shows a row.
				if (areaList == null || areaList.size() == 0) {
					areaList = new ArrayList<CityInfo>();
					areas = new String[] { "" };
				} else {
					areas = new String[areaList.size()];
					for (int i = 0; i < areaList.size(); i++) {
						areas[i] = areaList.get(i).getmCurrentAreaName();
					}

					// An out-of-range index falls back to the first entry; for example, index 7
					// against 3 areas becomes 0.
					if (index >= areas.length) {
						index = 0;
					}
					// An empty name leaves the area name and id unchanged.
					if (!StringUtils.isEmpty(areas[index])) {
						mCurrentAreaName = areas[index];
						mCityInfo.setAreaId(areaList.get(index).getAreaId());
					}
				}

			} else {
				areas = new String[] { "" };
			}
		} else {
			areas = new String[] { "" };
		}
		mCityInfo.setmCurrentCityName(mCurrentCityName);
		mCityInfo.setmCurrentAreaName(mCurrentAreaName);

		areaAdapter = new ArrayWheelAdapter<>(mContext, areas);
		areaAdapter.setTextSize(18);
		mArea.setViewAdapter(areaAdapter);
		mArea.setCurrentItem(index);
		// Fires after every area refresh, including the first fill in initWheel, so the listener
		// receives the preselected address as soon as the popup is shown.
		if (onCityChangedListener != null) {
			onCityChangedListener.onSelectResult(mCityInfo);
		}

	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities(int cityIndex) {
		// The names are cleared first so that a province with no cities reports an empty city and
		// area.
		mCurrentCityName = "";
		mCurrentAreaName = "";
		int pCurrent = mProvince.getCurrentItem();
		mCurrentProviceName = mProvinceArrays[pCurrent];
		List<CityInfo> cityList = PassCardApplication.cityMap
				.get(mCurrentProviceName);

		mCityInfo.setmCurrentProviceName(mCurrentProviceName);
		// The id starts as the province's id and is replaced by the city's and then the area's, so
		// it ends as the id of the deepest level with a non-empty name.
		mCityInfo.setAreaId(PassCardApplication.provinceList.get(pCurrent)
				.getAreaId());
		String[] cities;
		if (cityList == null || cityList.size() == 0) {
			cityList = new ArrayList<CityInfo>();
			cities = new String[] { "" };
		} else {
			cities = new String[cityList.size()];
			for (int i = 0; i < cityList.size(); i++) {
				cities[i] = cityList.get(i).getmCurrentCityName();
			}
			// Same fallback to the first entry as for areas.
			if (cityIndex >= cities.length) {
				cityIndex = 0;
			}
			if (!StringUtils.isEmpty(cities[cityIndex])) {
				mCurrentCityName = cities[cityIndex];
				mCityInfo.setAreaId(cityList.get(cityIndex).getAreaId());
			}
		}

		cityAdapter = new ArrayWheelAdapter<>(mContext, cities);
		cityAdapter.setTextSize(18);
		mCity.setViewAdapter(cityAdapter);
		mCity.setCurrentItem(cityIndex);

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Moving an upper wheel resets the wheels below it to their first entry.
		if (wheel == mProvince) {
			updateCities(0);
			updateAreas(0);
		} else if (wheel == mCity) {
			updateAreas(0);
		} else if (wheel == mArea) {
			// The area is read from areaMap at the wheel position, under the city name set by the
			// last updateAreas call.
			mCurrentAreaName = PassCardApplication.areaMap
					.get(mCurrentCityName).get(newValue).getmCurrentAreaName();
			mCityInfo.setmCurrentAreaName(mCurrentAreaName);
			mCityInfo.setAreaId(PassCardApplication.areaMap.get(mCurrentCityName).get(newValue).getAreaId());
			if (onCityChangedListener != null) {
				onCityChangedListener.onSelectResult(mCityInfo);
			}
		}
	}
	
	/**
	 * 设置地址信息
	 */
	public void setAddress(String p,String c,String a){
		// The old names drive the preselection in initWheel at the next showAtLocation, so this
		// must be called before showing.
		mCurrentProviceName = p;
		mCurrentCityName = c;
		mCurrentAreaName = a;
		mOldProviceName = p;
		mOldCityName = c;
		mOldAreaName = a;
	}

	@SuppressWarnings("deprecation")
	public void showAtLocation(View parent) {
		// Each show inflates a new popup and new wheels, and reruns data loading and preselection.
		initPop();
		popupSelectPic.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private OnCityChangedListener onCityChangedListener;

	public void setOnCityChangedListener(
			OnCityChangedListener onCityChangedListener) {
		this.onCityChangedListener = onCityChangedListener;
	}

	public interface OnCityChangedListener {
		void onSelectResult(CityInfo city);
	}

}
