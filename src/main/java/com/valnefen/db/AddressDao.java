/*
 * Keeps shipping addresses in the SQLite table T_AddressInfo, where each address is found by its
 * address_id text. The DbHelper base supplies queryRows, insertRow, updateRows and deleteRows, and
 * every method here opens and closes its own cursor. toValues and readAddress map an AddressInfo
 * to the columns and back. saveAddress looks the id up first, then updates or inserts.
 * setDefaultAddress marks every row non-default before it writes the chosen one, and queryAll
 * lists addresses by is_def and then by update_time.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.data.DbHelper;
import com.valnefen.model.AddressInfo;
import com.valnefen.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressDao extends DbHelper {
	public AddressDao(Context context) {
		super(context);
	}

	/**
	 * Passes filepath on to the two-argument DbHelper constructor unchanged.
	 */
	public AddressDao(Context context, String filepath) {
		super(context, filepath);
	}

	/**
	 * The table has no unique constraint on address_id. Only saveAddress checks for an existing
	 * row before it writes, so insertAll and insertAddress can add a second row with the same id.
	 * Because of "if not exists", running this statement on a table that already exists leaves it
	 * unchanged.
	 */
	public static String createTableSql() {
		StringBuilder createSql = new StringBuilder();
		createSql.append("create table if not exists T_AddressInfo(");
		createSql.append("_ID");
		createSql.append(" integer primary key,");

		createSql.append("account");
		createSql.append(" text,");

		createSql.append("name");
		createSql.append(" text,");

		createSql.append("phone");
		createSql.append(" text,");

		createSql.append("address_id");
		createSql.append(" text,");

		createSql.append("province");
		createSql.append(" text,");

		createSql.append("city");
		createSql.append(" text,");

		createSql.append("area");
		createSql.append(" text,");

		createSql.append("address");
		createSql.append(" text ,");

		createSql.append("postcode");
		createSql.append(" text,");

		// 2 marks an address that is not the default one
		createSql.append("is_def");
		// The default of 2 (non-default address) applies only when an insert leaves is_def out.
		// toValues always puts is_def, so rows written by this class take the value from the
		// AddressInfo instead.
		createSql.append(" integer default ");
		createSql.append(2);
		createSql.append(",");

		createSql.append("update_time");
		createSql.append(" text,");

		createSql.append("addressLabel");
		createSql.append(" text,");

		createSql.append("longitude");
		createSql.append(" text,");

		createSql.append("latitude");
		createSql.append(" text,");

		// This is the last column, so it takes no trailing comma before the closing parenthesis.
		createSql.append("stores");
		createSql.append(" text");
		createSql.append(")");

		return createSql.toString();
	}

	/**
	 * Three columns don't match their getters: remark goes into longitude, tag into latitude and
	 * extra into stores. readAddress reverses the same mapping, so a save followed by a read gives
	 * back each field in place. _ID is never put, so SQLite assigns it on insert.
	 */
	private ContentValues toValues(AddressInfo address) {
		ContentValues values = new ContentValues();
		values.put("account", address.getAccount());
		values.put("address", address.getAddress());
		values.put("area", address.getArea());
		values.put("city", address.getCity());
		values.put("name", address.getName());
		values.put("phone", address.getPhone());
		values.put("province", address.getProvince());
		values.put("postcode", address.getPostcode());
		values.put("address_id", address.getAddressId());
		values.put("is_def", address.getIsDef());
		values.put("update_time", address.getUpdateTime());

		values.put("addressLabel", address.getAddressLabel());
		values.put("longitude", address.getRemark());
		values.put("latitude", address.getTag());
		values.put("stores", address.getExtra());
		return values;
	}

	/**
	 * Reads only the row the cursor is on and never moves it, so the caller positions the cursor
	 * first. Columns are looked up by name, so the column order in the table does not matter.
	 */
	private AddressInfo readAddress(Cursor cursor) {
		AddressInfo address = new AddressInfo();
		address.setAccount(cursor.getString(cursor.getColumnIndex("account")));
		address.setAddress(cursor.getString(cursor.getColumnIndex("address")));
		address.setArea(cursor.getString(cursor.getColumnIndex("area")));
		address.setCity(cursor.getString(cursor.getColumnIndex("city")));
		address.setName(cursor.getString(cursor.getColumnIndex("name")));
		address.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
		address.setProvince(cursor.getString(cursor.getColumnIndex("province")));
		address.setPostcode(cursor.getString(cursor
				.getColumnIndex("postcode")));
		address.setAddressId(cursor.getString(cursor
				.getColumnIndex("address_id")));
		address.setIsDef(cursor.getInt(cursor.getColumnIndex("is_def")));
		address.setUpdateTime(cursor.getString(cursor
				.getColumnIndex("update_time")));
		address.setAddressLabel(cursor.getString(cursor
				.getColumnIndex("addressLabel")));
		address.setTag(cursor
				.getString(cursor.getColumnIndex("latitude")));
		address.setRemark(cursor.getString(cursor
				.getColumnIndex("longitude")));
		address.setExtra(cursor.getString(cursor
				.getColumnIndex("stores")));
		return address;
	}

	/**
	 * A null or empty id returns null without running a query. If several rows share the id, the
	 * first row the cursor returns is used.
	 */
	public AddressInfo findByAddressId(String addressId) {
		AddressInfo result = null;
		if (!TextUtils.isEmpty(addressId)) {
			Cursor cursor = queryRows(
					"select * from T_AddressInfo where address_id=?",
					new String[] { addressId });
			if (cursor != null && cursor.moveToFirst()) {
				result = readAddress(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Acts as an upsert: if any row has this address_id it updates, otherwise it inserts. Both
	 * paths return false when the id is empty. An exception is logged and gives false, and the
	 * finally block closes the cursor even after the return inside try.
	 */
	public boolean saveAddress(AddressInfo addressInfo) {
		boolean result = false;
		if (addressInfo == null) {
			return result;
		}
		Cursor cursor = null;
		try {

			cursor = queryRows(
					"select * from T_AddressInfo where address_id=?",
					new String[] { addressInfo.getAddressId() });
			if (cursor != null && cursor.getCount() > 0) {
				return updateAddress(addressInfo);
			}
			return insertAddress(addressInfo);
		} catch (Exception ex) {
			LogUtil.error("DBHelper", "insert " + ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Maps every element and passes the whole list to insertRows in a single call, with no id
	 * check and no lookup for existing rows. A null list returns false, and an empty list is
	 * passed through as an empty list.
	 */
	public boolean insertAll(List<AddressInfo> addressInfos) {
		boolean result = false;
		try {
			if (addressInfos == null) {
				return result;
			}
			List<ContentValues> values = new ArrayList<ContentValues>();
			for (int i = 0; i < addressInfos.size(); i++) {
				values.add(toValues(addressInfos.get(i)));
			}
			return insertRows("T_AddressInfo", values);
		} catch (Exception ex) {
			LogUtil.error("DBHelper", "insert list :" + ex.toString());
		}
		return result;
	}

	/**
	 * Overwrites every mapped column, is_def included, on each row whose address_id matches.
	 */
	public boolean updateAddress(AddressInfo address) {
		if (!TextUtils.isEmpty(address.getAddressId())) {
			return updateRows("T_AddressInfo", toValues(address),
					"address_id=?", new String[] { address.getAddressId() });
		}
		return false;
	}

	/**
	 * Passing a null where clause deletes every row in the table.
	 */
	public boolean deleteAll() {
		return deleteRows("T_AddressInfo", null, null);
	}
	
	public boolean deleteByAddressId(AddressInfo address) {
		if (!TextUtils.isEmpty(address.getAddressId())) {
			return deleteRows("T_AddressInfo", "address_id=?", new String[]{address.getAddressId()});
		}
		return false;
	}

	/**
	 * A result from insertRow greater than -1 counts as success.
	 */
	public boolean insertAddress(AddressInfo address) {
		if (!TextUtils.isEmpty(address.getAddressId())) {
			return insertRow("T_AddressInfo", toValues(address)) > -1;
		}
		return false;
	}

	/**
	 * Rows are sorted by is_def ascending, so values below 2 come before non-default rows.
	 * Example: rows with is_def 1, 2 and 2 return the 1 row first, then the two 2 rows.
	 * update_time is a text column, so the descending order within each group compares strings.
	 */
	public List<AddressInfo> queryAll() {
		List<AddressInfo> list = new ArrayList<AddressInfo>();
		Cursor cursor = null;
		try {
			cursor = queryRows(
					"select * from T_AddressInfo order by is_def ASC,update_time DESC",
					null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					list.add(readAddress(cursor));
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			LogUtil.error("DBHelper", "queryAll failed " + ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Both updates run one after the other with no transaction in this method, and the result of
	 * the first one is ignored. The chosen row's is_def comes from info through toValues, so info
	 * must already carry the default value.
	 */
	public boolean setDefaultAddress(AddressInfo info) {
		boolean result = false;
		if (!TextUtils.isEmpty(info.getAddressId())) {
			// reset every address to non-default before saving this one
			ContentValues values = new ContentValues();
			values.put("is_def", 2);
			// The null where clause resets is_def to 2 on every row.
			updateRows("T_AddressInfo", values, null, null);
			result = updateRows("T_AddressInfo", toValues(info), "address_id=?",
					new String[] { info.getAddressId() });
		}
		return result;
	}
	
	/**
	 * Returns only rows where stores, longitude and latitude are all non-null and non-empty. The
	 * list has no ordering.
	 */
	public List<AddressInfo> queryWithStores() {
		List<AddressInfo> list = new ArrayList<AddressInfo>();
		Cursor cursor = null;
		try {
			cursor = queryRows(
					"select * from T_AddressInfo where stores<>'' and stores not null and longitude<>'' and longitude not null and latitude<>'' and latitude not null",
					null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					list.add(readAddress(cursor));
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			LogUtil.error("DBHelper", "queryAll failed " + ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/*
	 * 调用方使用的方法名（同义别名）。
	 */
	public AddressInfo findAddress(String addressId) { return findByAddressId(addressId); }
	/**
	 * Goes through insertAddress, so it keeps the non-empty id check that insertAll skips.
	 */
	public boolean insert(AddressInfo address) { return insertAddress(address); }
	public boolean update(AddressInfo address) { return updateAddress(address); }
	/**
	 * Removes every address row.
	 */
	public boolean clear() { return deleteAll(); }
}
