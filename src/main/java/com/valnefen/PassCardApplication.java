/*
 * Application subclass that sets up app-wide state when the process starts and holds it in static
 * fields. onCreate stores the instance that the static accessors return as the app context,
 * initializes the image loader with default settings, and initializes PageIdMap. loadCityData
 * fills the province, city and district structures from the local city database; it uses the
 * stored instance, so it only works after onCreate has run. cookies, globalVars and e all point to
 * one shared HashMap. getTracker creates one Analytics tracker per TrackerName on first use.
 */
package com.valnefen;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valnefen.data.CityDBHelper;
import com.valnefen.utils.PageIdMap;
import com.valnefen.view.vo.CityInfo;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：初始化图片加载、统计，并保存全局数据(省市区、cookie、全局变量)
 */
public class PassCardApplication extends Application {

	/** 省市区数据库名称 */
	/** google analytics 跟踪id */
	private static final String PROPERTY_ID = "YOUR_GA_PROPERTY_ID";

	/**
	 * Assigned in onCreate, so getInstance, getContext and getAppContext return null until the
	 * application has been created.
	 */
	private static PassCardApplication instance;

	/** 省份列表 */
	public static List<CityInfo> provinceList;

	/** 省份名称 -> 城市列表 */
	public static Map<String, List<CityInfo>> cityMap;

	/** 城市名称 -> 区列表 */
	public static Map<String, List<CityInfo>> areaMap;

	/** H5页面保存的cookie */
	public static Map<String, String> cookies = new HashMap<String, String>();

	/** 全局变量(如 GLOBAL_VAR_ADDRESS)：与H5的cookie是同一份，页面 H2N_putNCookie 存入、购物车同步读取 */
	public static Map<String, String> globalVars = cookies;

	/** 同 globalVars */
	public static Map<String, String> e = globalVars;

	public enum TrackerName {
		APP_TRACKER
	}

	/**
	 * Filled lazily by getTracker and only touched inside that synchronized method, so each
	 * TrackerName gets a single Tracker for the process.
	 */
	private Map<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Gives the ImageLoader singleton its one-time configuration, which screens need before
		// they load images through it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		PageIdMap.getInstance(this);
	}

	public static PassCardApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	public static Context getAppContext() {
		return instance;
	}

	/**
	 * The containsKey check runs under the instance lock, so two threads asking at once cannot
	 * create two trackers for the same name.
	 */
	public synchronized Tracker getTracker(TrackerName trackerName) {
		if (!trackers.containsKey(trackerName)) {
			trackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return trackers.get(trackerName);
	}

	/**
	 * 从数据库读取省、市、区
	 */
	public static void loadCityData() {
		// The maps are built locally and assigned to the static fields only at the end, so a
		// reader never sees a half-filled map. Keys are names, so a second province or city with
		// the same name replaces the earlier list.
		CityDBHelper helper = new CityDBHelper(instance);
		List<CityInfo> provinces = helper.getProvinces();
		Map<String, List<CityInfo>> cities = new HashMap<String, List<CityInfo>>();
		Map<String, List<CityInfo>> areas = new HashMap<String, List<CityInfo>>();
		for (CityInfo province : provinces) {
			List<CityInfo> cityList = helper.getCities(province);
			cities.put(province.getmCurrentProviceName(), cityList);
			for (CityInfo city : cityList) {
				areas.put(city.getmCurrentCityName(), helper.getDistricts(city));
			}
		}
		provinceList = provinces;
		cityMap = cities;
		areaMap = areas;
	}
}
