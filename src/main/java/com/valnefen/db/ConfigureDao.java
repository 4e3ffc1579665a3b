/*
 * Keeps profile settings in T_Configure, keyed by profileId, and uses ConsumeSummary fields to
 * carry them. orderId holds profileId, status holds profileName, points holds onOff, type holds
 * time and time holds profileContent. saveConfigure calls findByProfileId to see whether the row
 * exists, then updates or inserts.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.data.DbHelper;
import com.valnefen.model.ConsumeSummary;

public class ConfigureDao extends DbHelper {
	public ConfigureDao(Context context) {
		super(context);
	}

	public ConfigureDao(Context context, String filepath) {
		super(context, filepath);
	}

	/**
	 * profileId is not null, and onOff defaults to 1 when an insert leaves it out.
	 */
	public static String createTableSql() {
		StringBuilder createSql = new StringBuilder();
		createSql.append("create table if not exists T_Configure(");
		createSql.append("_ID");
		createSql.append(" integer primary key,");

		createSql.append("profileId");
		createSql.append(" text not null,");

		createSql.append("profileName");
		createSql.append(" text,");

		createSql.append("onOff");
		createSql.append(" integer default ");
		createSql.append(1);
		createSql.append(",");

		createSql.append("time");
		createSql.append(" text,");

		createSql.append("profileContent");
		createSql.append(" text");

		createSql.append(")");
		return createSql.toString();
	}

	/**
	 * Puts all five mapped columns, so an update overwrites every one of them.
	 */
	private ContentValues toValues(ConsumeSummary configure) {
		ContentValues values = new ContentValues();
		values.put("profileId", configure.getOrderId());
		values.put("profileName", configure.getStatus());
		values.put("onOff", configure.getPoints());
		values.put("time", configure.getType());
		values.put("profileContent", configure.getTime());
		return values;
	}

	private ConsumeSummary readConfigure(Cursor cursor) {
		ConsumeSummary configure = new ConsumeSummary();
		configure.setOrderId(cursor.getString(cursor
				.getColumnIndex("profileId")));
		configure.setStatus(cursor.getString(cursor
				.getColumnIndex("profileName")));
		configure.setPoints(cursor.getInt(cursor
				.getColumnIndex("onOff")));
		configure.setType(cursor.getString(cursor
				.getColumnIndex("time")));
		configure.setTime(cursor.getString(cursor
				.getColumnIndex("profileContent")));
		return configure;
	}

	/**
	 * A null or empty id returns null without a query, and the first matching row wins.
	 */
	public ConsumeSummary findByProfileId(String profileId) {
		ConsumeSummary result = null;
		if (!TextUtils.isEmpty(profileId)) {
			Cursor cursor = queryRows(
					"select * from T_Configure where profileId=?",
					new String[] { profileId });
			if (cursor != null && cursor.moveToFirst()) {
				result = readConfigure(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * The found row is used only as an existence test. With an empty orderId, findByProfileId
	 * returns null, so insertConfigure runs and returns false.
	 */
	public boolean saveConfigure(ConsumeSummary configureInfo) {
		if (configureInfo == null) {
			return false;
		}
		ConsumeSummary info = findByProfileId(configureInfo.getOrderId());
		if (info != null) {
			return updateConfigure(configureInfo);
		}
		return insertConfigure(configureInfo);
	}

	/**
	 * Rewrites every mapped column on rows whose profileId matches, and returns false for an empty
	 * id.
	 */
	public boolean updateConfigure(ConsumeSummary configure) {
		if (!TextUtils.isEmpty(configure.getOrderId())) {
			return updateRows("T_Configure", toValues(configure),
					"profileId=?", new String[] { configure.getOrderId() });
		}
		return false;
	}

	/**
	 * Succeeds when insertRow returns a value greater than -1. An empty id returns false without
	 * inserting.
	 */
	public boolean insertConfigure(ConsumeSummary configure) {
		if (!TextUtils.isEmpty(configure.getOrderId())) {
			return insertRow("T_Configure", toValues(configure)) > -1;
		}
		return false;
	}

	/** 调用方使用的方法名（同义别名） */
	public boolean save(ConsumeSummary configure) { return saveConfigure(configure); }
}
