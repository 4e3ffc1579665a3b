/*
 * Keeps a private SQLite database of administrative areas and answers province, city and district
 * lookups from its t_area table. The constructor opens areause.db and, if t_area is missing,
 * builds it in one transaction from the bundled areause.txt asset, so the queries rely on that
 * import having completed. Areas form a tree through Parent_ID: provinces hang off Parent_ID 0,
 * and getCities and getDistricts fetch the children of the CityInfo passed in, whose area ID comes
 * from an earlier call. Each public query reopens the database if it has been closed, and logs any
 * exception, returning an empty or partly filled result.
 */
package com.valnefen.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.vo.CityInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CityDBHelper {
	/**
	 * Kept so that the public queries can reopen areause.db after construction if the database has
	 * been closed.
	 */
	private Context context=null;
	private SQLiteDatabase database;

	public CityDBHelper(Context context) {
		try {
			this.context=context;
			if (database==null || !database.isOpen()) {
				database=context.openOrCreateDatabase("areause.db", Context.MODE_PRIVATE, null);
			}
			// Runs on every construction but returns at once when t_area already exists, so the
			// asset is read only while the table is absent.
			createAreaTable();
		} catch (SQLiteException e) {
			LogUtil.error("CityDBHelper", e.toString());
		}
	}

	/**
	 * 首次使用时建表 t_area，并从 assets/areause.txt 读入省市区(每行 Area_ID|Parent_ID|Area_Name|City_Code)
	 */
	private void createAreaTable() {
		Cursor cursor = database.rawQuery("select name from sqlite_master where type='table' and name=?",
				new String[]{"t_area"});
		boolean exists = cursor.moveToFirst();
		closeCursor(cursor);
		if (exists) {
			return;
		}
		// The create and all inserts share one transaction. If reading the asset throws
		// IOException, setTransactionSuccessful is skipped and endTransaction rolls back the new
		// table too, so the next construction retries the whole import.
		database.beginTransaction();
		BufferedReader reader = null;
		try {
			database.execSQL("create table t_area(Area_ID integer primary key, Parent_ID integer,"
					+ " Area_Name text, City_Code text)");
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("areause.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines and lines starting with # are skipped rather than inserted.
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				// The -1 limit keeps trailing empty fields, so a line such as 5|1|Name| still
				// gives four columns and stores an empty City_Code instead of failing at cols[3].
				String[] cols = line.split("\\|", -1);
				database.execSQL("insert into t_area(Area_ID, Parent_ID, Area_Name, City_Code) values(?,?,?,?)",
						new Object[]{cols[0], cols[1], cols[2], cols[3]});
			}
			database.setTransactionSuccessful();
		} catch (IOException e) {
			LogUtil.error("CityDBHelper", "read areause.txt failed " + e.toString());
		} finally {
			database.endTransaction();
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtil.error("CityDBHelper", e.toString());
				}
			}
		}
	}
	
	/**
	 * 生成CityInfo对象
	 */
	private CityInfo createCity(Cursor cursor, int isPro) {
		// isPro chooses which name setter gets Area_Name: 1 is province, 2 is city and 3 is
		// district. Any other value leaves every name unset, while the IDs and City_Code are still
		// copied.
		CityInfo city = new CityInfo();
		switch (isPro) {
		case 1:city.setmCurrentProviceName(cursor.getString(cursor.getColumnIndex("Area_Name")));
			break;
		case 2:city.setmCurrentCityName(cursor.getString(cursor.getColumnIndex("Area_Name")));
			break;
		case 3:city.setmCurrentAreaName(cursor.getString(cursor.getColumnIndex("Area_Name")));
    		break;
		default:
    		break;
		} 
		city.setAreaId(cursor.getString(cursor.getColumnIndex("Area_ID")));
		city.setParentId(cursor.getString(cursor.getColumnIndex("Parent_ID")));
		city.setCityCode(cursor.getString(cursor.getColumnIndex("City_Code")));
		return city;
	}
	
	/**
	 * 关闭cursor
	 */
	private void closeCursor(Cursor cursor){
		// Accepts null and already-closed cursors, so each finally block can call it without
		// checks of its own.
		if (cursor!=null && !cursor.isClosed()) {
			cursor.close();
		}
	}
	
	public String getAreaName(String id){
		String name = "";
		Cursor cursor = null;
		// An empty id returns "" before the database is touched, and an id with no matching row
		// also yields "".
		if (StringUtils.isEmpty(id)){
			return name;
		}else if (database==null || !database.isOpen()) {
			database=context.openOrCreateDatabase("areause.db", Context.MODE_PRIVATE, null);
		}
		String QUERY_PROVICE = "select Area_Name from t_area where Area_ID=?";
		try {
			cursor=database.rawQuery(QUERY_PROVICE, new String[]{id});
			if (cursor!=null && cursor.moveToFirst()) {
				name = cursor.getString(cursor.getColumnIndex("Area_Name"));
			}
		} catch (Exception e) {
			LogUtil.error("CityDBHelper", "query fail,please try again! " + e.toString());
		}finally {
			closeCursor(cursor);
		}
		return name;
	}
	
	/**
	 * 查询所有省份
	 */
	public List<CityInfo> getProvinces() {
		Cursor cursor=null;
		List<CityInfo> list=new ArrayList<CityInfo>();
		if(database==null || !database.isOpen()) {
			database=context.openOrCreateDatabase("areause.db", Context.MODE_PRIVATE, null);
		}
		// Provinces are the children of Parent_ID 0, and the row with Area_ID 0 is left out even
		// if its Parent_ID is 0.
		String QUERY_PROVICE = "select * from t_area where Parent_ID=0 and Area_ID <>0";
		try {
			cursor=database.rawQuery(QUERY_PROVICE, null);
			if (cursor!=null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					list.add(createCity(cursor, 1));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("CityDBHelper", "queryAllProvice fail,please try again! " + e.toString());
		}finally {
			closeCursor(cursor);
		}
		// Never null: an empty table or a failed query gives an empty list.
		return list;
	}
	
	/**
	 * 查询城市
	 */
	public List<CityInfo> getCities(CityInfo provice) {
		List<CityInfo> list=null;
		// A null province returns null rather than an empty list, unlike getProvinces.
		if (provice!=null) {
			Cursor cursor=null;
			list=new ArrayList<CityInfo>();
			if (database==null || !database.isOpen()) {
				database=context.openOrCreateDatabase("areause.db", Context.MODE_PRIVATE, null);
			}
			String QUERY_CITY = "select * from t_area where Parent_ID=?";
			try {
				// The ID is bound as text, and SQLite applies Parent_ID's integer affinity to it,
				// so "12" matches the stored 12.
				cursor=database.rawQuery(QUERY_CITY, new String[]{String.valueOf(provice.getAreaId())});
				if (cursor!=null && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						list.add(createCity(cursor, 2));
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				LogUtil.error("CityDBHelper", "queryCityByProvice fail,please try again! " + e.toString());
			}finally {
				closeCursor(cursor);
			}
		}
		return list;
	}
	
	/**
	 * 查询区
	 */
	public List<CityInfo> getDistricts(CityInfo city) {
		List<CityInfo> list=null;
		if (city!=null) {
			Cursor cursor = null;
			list=new ArrayList<CityInfo>();
			if (database==null || !database.isOpen()) {
				database=context.openOrCreateDatabase("areause.db", Context.MODE_PRIVATE, null);
			}
			String QUERY_AREA = "select * from t_area where Parent_ID=?";
			try {
				// Same lookup as getCities, one level down: districts are the rows whose Parent_ID
				// is the city's Area_ID, and their names go to the area-name field.
				cursor=database.rawQuery(QUERY_AREA, new String[]{String.valueOf(city.getAreaId())});
				if (cursor!=null && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						list.add(createCity(cursor, 3));
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				LogUtil.error("CityDBHelper", "queryCityByProvice fail,please try again! " + e.toString());
			}finally {
				closeCursor(cursor);
			}
		}
		return list;
	}
}
