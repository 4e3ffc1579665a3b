/*
 * Stores image rows for goods in the T_GoodsDetailInfo table, converting each row to and from a
 * VoucherInfo through toContentValues and readGoodsDetail, whose column pairings must stay
 * matched. Callers look rows up or delete them by goods_id. They save through saveGoodsDetail,
 * which turns null input or a logged exception into false before delegating to insertGoodsDetail.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.data.DbHelper;
import com.valnefen.model.VoucherInfo;
import com.valnefen.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailDb extends DbHelper {

	private final String TBL_GOODS_DETAIL_INFO = "T_GoodsDetailInfo";

	private final String ACTIVITY_ID = "activity_id";
	private final String GOODS_ID = "goods_id";
	private final String IMG_URL = "img_url";
	private final String IMG_DES = "img_des";
	private final String IS_COVER = "isCover";

	public GoodsDetailDb(Context context, String tableName) {
		super(context, tableName);
	}

	public GoodsDetailDb(Context context) {
		super(context);
	}

	/**
	 * Being static, this method cannot read the instance constants, so the table and column names
	 * are repeated as literals here and must be kept equal to them.
	 */
	public static String createTableSql() {
		return "create table if not exists " + "T_GoodsDetailInfo"
				+ "(_ID integer primary key," + "activity_id text,"
				+ "goods_id text," + "img_url text ," + "img_des text ,"
				+ "isCover integer default 0" + ")";
	}

	/**
	 * VoucherInfo fields are reused for this table: name goes to activity_id, code to goods_id,
	 * desc to img_des and count to isCover.
	 */
	private ContentValues toContentValues(VoucherInfo pi) {
		ContentValues values = new ContentValues();
		values.put(ACTIVITY_ID, pi.getName());
		values.put(GOODS_ID, pi.getCode());
		values.put(IMG_URL, pi.getUrl());
		values.put(IMG_DES, pi.getDesc());
		values.put(IS_COVER, pi.getCount());

		return values;
	}

	private VoucherInfo readGoodsDetail(Cursor c) {
		VoucherInfo pi = new VoucherInfo();
		pi.setName(c.getString(c.getColumnIndex(ACTIVITY_ID)));
		pi.setCode(c.getString(c.getColumnIndex(GOODS_ID)));
		pi.setDesc(c.getString(c.getColumnIndex(IMG_DES)));
		pi.setUrl(c.getString(c.getColumnIndex(IMG_URL)));
		pi.setCount((c.getInt(c.getColumnIndex(IS_COVER))));

		return pi;
	}

	public List<VoucherInfo> findByGoodsId(String goodsId) {
		List<VoucherInfo> commTypes = new ArrayList<VoucherInfo>();
		if (TextUtils.isEmpty(goodsId)) {
			return commTypes;
		}
		// Sorting isCover descending puts the larger flag first, so a row stored with count 1
		// comes back ahead of rows with 0.
		String sql = "select * from " + TBL_GOODS_DETAIL_INFO
				+ " where goods_id=? order by isCover desc";
		Cursor c = queryRows(sql, new String[] { goodsId });
		while (c.moveToNext()) {
			VoucherInfo pi = readGoodsDetail(c);
			commTypes.add(pi);
		}
		if (c != null) {
			c.close();
		}
		return commTypes;
	}

	public boolean saveGoodsDetail(VoucherInfo pay) {
		boolean isSuccess = false;
		Cursor c = null;
		try {
			if (pay != null) {
				isSuccess = insertGoodsDetail(pay);
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "insert " + e.toString());
			isSuccess = false;
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return isSuccess;
	}

	public boolean insertGoodsDetail(VoucherInfo pay) {
		// goods_id is the only lookup key for these rows, so a VoucherInfo with an empty code is
		// refused and false is returned without touching the table.
		if (TextUtils.isEmpty(pay.getCode())) {
			return false;
		}
		return insertRow(TBL_GOODS_DETAIL_INFO, toContentValues(pay)) > -1;
	}

	public boolean deleteByGoodsId(String goodsId) {
		if (TextUtils.isEmpty(goodsId)) {
			return false;
		}
		return deleteRows(TBL_GOODS_DETAIL_INFO, "goods_id=?",
				new String[] { goodsId });
	}
}
