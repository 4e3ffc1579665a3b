/*
 * Keeps organisation rows in T_Org and converts them to and from CardDetail objects, storing each
 * column in a CardDetail field whose name differs from it. readOrg and toContentValues hold the
 * two halves of that mapping, and every query and full update passes through them. insertOrUpdate
 * looks the org id up and then calls updateBasicInfo or insertBasicInfo, which write only four
 * columns. Single-column, notify and bind-state updates go straight to updateRows keyed by org_id,
 * and the alias methods at the end forward to these unchanged.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.data.DbHelper;
import com.valnefen.model.CardDetail;
import com.valnefen.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OrgDao2 extends DbHelper {
	public OrgDao2(Context mContext) {
		super(mContext);
	}

	public OrgDao2(Context mContext, String db) {
		super(mContext, db);

	}

	/**
	 * Because of "if not exists", running this on a database that already has the table changes
	 * nothing. org_id carries no unique constraint, so only the lookup in insertOrUpdate keeps one
	 * row per org: insertAll can add duplicates, and queryByOrgId then returns the first match.
	 */
	public static String createTableSql() {
		return "create table if not exists T_Org("
				+ "_ID integer primary key,"
				+ "orgCode text,"
				+ "org_phone text,"
				+ "email text,"
				+ "lastNearestShop text,"
				+ "org_icon text ,"

				+ "org_name text,"
				+ "org_id text ,"
				+ "createTime text ,"
				+ "establish text ,"
				+ "msg_num integer default 0,"

				+ "status integer,"
				+ "points integer default 0,"
				+ "type integer default -1,"
				+ "coupon_num integer default 0,"
				+ "last_activity text,"

				+ "address text,"
				+ "orgShortName text,"
				+ "defaultCardImg text,"
				+ "isContract integer default 0,"// 签约商圈
				+ "distance double default -1,"

				+ "is_add_card integer default 0,"
				+ "card_id text,"
				+ "notify_num integer default 0,"
				+ "notify_time text,"
				+ "isOpenEC integer default 0)";
	}

	/**
	 * Expects the cursor to be on a row. Columns land in differently named fields, for example
	 * org_name in cardUrl, distance in price and status in validDays. toContentValues writes the
	 * same pairs back, so a change to one mapping must be made in both places.
	 */
	private CardDetail readOrg(Cursor cursor) {
		CardDetail org = new CardDetail();
		org.setCardId(cursor.getString(cursor.getColumnIndex("org_id")));
		org.setCardUrl(cursor.getString(cursor.getColumnIndex("org_name")));
		org.setCardTitle(cursor.getString(cursor
				.getColumnIndex("orgShortName")));
		org.setEndTime(cursor.getString(cursor.getColumnIndex("org_icon")));
		org.setImageUrl(cursor.getString(cursor.getColumnIndex("org_phone")));

		org.setStartTime(cursor.getString(cursor.getColumnIndex("email")));
		org.setDescription(cursor.getString(cursor.getColumnIndex("orgCode")));
		org.setRemark(cursor.getString(cursor.getColumnIndex("last_activity")));

		org.setShopName(cursor.getString(cursor
				.getColumnIndex("lastNearestShop")));// lastNearestShop

		org.setPrice(cursor.getDouble(cursor.getColumnIndex("distance")));// 设置距离数值
		org.setMaxUsage(cursor.getInt(cursor.getColumnIndex("isContract")));
		org.setUsedCount(cursor.getInt(cursor.getColumnIndex("msg_num")));// 消息条数
		org.setRemainCount(cursor.getInt(cursor.getColumnIndex("coupon_num")));// 优惠券张数

		org.setOwnerPhone(cursor.getString(cursor.getColumnIndex("createTime")));
		org.setExtra(cursor.getString(cursor.getColumnIndex("establish")));
		org.setValidDays(cursor.getInt(cursor.getColumnIndex("status")));
		org.setLevel(cursor.getInt(cursor.getColumnIndex("type")));

		// 该商家地址
		org.setCategory(cursor.getString(cursor.getColumnIndex("address")));
		org.setSubCategory(cursor.getString(cursor
				.getColumnIndex("defaultCardImg")));

		// is_add_card, notify_num and notify_time are read here but are not written by
		// toContentValues; the two notify columns are set only through updateNotify.
		org.setScore(cursor.getInt(cursor.getColumnIndex("is_add_card")));// 已添加默认卡
		org.setSales(cursor.getInt(cursor.getColumnIndex("notify_num")));
		org.setCode(cursor.getString(cursor.getColumnIndex("notify_time")));

		org.setSortOrder(cursor.getInt(cursor.getColumnIndex("isOpenEC")));

		return org;
	}

	/**
	 * Builds the full row for updateOrg and insertAll. points, card_id, is_add_card, notify_num
	 * and notify_time are not put, so a row inserted from these values takes their column
	 * defaults: 0 for the counters and null for the text columns.
	 */
	private ContentValues toContentValues(CardDetail org) {
		ContentValues v = new ContentValues();
		// org_id,org_name,orgShortName,orgCode,
		v.put("org_id", org.getCardId());
		v.put("org_name", org.getCardUrl());
		v.put("orgShortName", org.getCardTitle());
		v.put("orgCode", org.getDescription());

		v.put("org_icon", org.getEndTime());
		v.put("org_phone", org.getImageUrl());
		v.put("email", org.getStartTime());
		v.put("last_activity", org.getRemark());

		v.put("lastNearestShop", org.getShopName());

		v.put("distance", org.getPrice());
		v.put("isContract", org.getMaxUsage());

		v.put("msg_num", org.getUsedCount());
		v.put("coupon_num", org.getRemainCount());
		v.put("createTime", org.getOwnerPhone());
		v.put("establish", org.getExtra());
		v.put("status", org.getValidDays());

		// 该商家地址
		v.put("address", org.getCategory());

		v.put("type", org.getLevel());
		v.put("defaultCardImg", org.getSubCategory());

		// 是否开启E切位
		v.put("isOpenEC", org.getSortOrder());
		return v;
	}

	/**
	 * Returns the first row whose org_id matches, or null when none matches or the query throws.
	 * The exception is logged, not rethrown, and the cursor is closed in every case.
	 */
	public CardDetail queryByOrgId(String orgId) {
		Cursor rs = null;
		CardDetail org = null;
		try {
			rs = queryRows("select * from T_Org where org_id=?",
					new String[] { orgId });
			if (rs != null && rs.moveToFirst()) {
				org = readOrg(rs);
			}
		} catch (Exception e) {
			LogUtil.error("OrgDBImpl", "queryOrgByOrgId failed " + e.toString());
		} finally {
			if (rs != null) {
				rs.close();
			}
		}

		return org;
	}

	/**
	 * 根据orgId更新商家的基本信息
	 */
	public boolean updateOrg(CardDetail org) {
		boolean b = false;
		// A null or empty card id returns false without touching the table, because that id is the
		// org_id the update matches on.
		if (!TextUtils.isEmpty(org.getCardId())) {
			b = updateRows("T_Org", toContentValues(org), "org_id=?",
					new String[] { org.getCardId() });
		}
		return b;
	}

	/**
	 * 更新商家整型属性
	 */
	public boolean updateIntColumn(String orgId, String column, int value) {
		// column is used exactly as given as the column name, and rows are matched by org_id only.
		ContentValues v = new ContentValues();
		v.put(column, value);
		return updateRows("T_Org", v, "org_id=?", new String[] { orgId });
	}

	/**
	 * 更新商家字符串属性
	 */
	public boolean updateStringColumn(String orgId, String column, String value) {
		ContentValues v = new ContentValues();
		v.put(column, value);
		return updateRows("T_Org", v, "org_id=?", new String[] { orgId });
	}

	public boolean insertAll(List<CardDetail> list) {
		try {
			// A null list, or any exception while converting or inserting, gives false, and the
			// exception is logged. Each CardDetail goes through toContentValues, and the whole
			// list goes to insertRows in a single call.
			if (list != null) {
				List<ContentValues> vs = new ArrayList<ContentValues>();
				for (int i = 0; i < list.size(); i++) {
					CardDetail org = list.get(i);
					vs.add(toContentValues(org));
				}
				return insertRows("T_Org", vs);
			}
		} catch (Exception e) {
			LogUtil.error("OrgDBImpl", "insert list :" + e.toString());
		}
		return false;
	}

	public boolean insertOrUpdate(CardDetail org) {
		boolean b = false;
		if (org == null)
			return b;
		Cursor cursor = null;
		try {
			cursor = queryRows("select * from T_Org where org_id=?",
					new String[] { org.getCardId() });
			// Existence is judged by row count, so updateBasicInfo updates every row that shares
			// the org_id. A found row gets only its four basic columns rewritten. A new row is
			// inserted with just those four columns, and the rest take their defaults.
			if (cursor != null && cursor.getCount() > 0) {
				b = updateBasicInfo(org);
			} else {
				b = insertBasicInfo(org);
			}
		} catch (Exception e) {
			LogUtil.error("OrgDBImpl", "insertOrUpdate " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return b;
	}

	public boolean updateNotify(String orgId, String datetime, int num) {
		ContentValues v = new ContentValues();
		v.put("notify_num", num);
		v.put("notify_time", datetime);
		return updateRows("T_Org", v, "org_id=?", new String[] { orgId });
	}

	public List<CardDetail> queryAll() {
		List<CardDetail> list = new ArrayList<CardDetail>();
		Cursor cursor = null;
		try {
			cursor = queryRows("select * from T_Org", null);
			// moveToFirst is false on an empty table, so the loop is skipped and an empty list
			// comes back, never null; the same holds when the query throws.
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					list.add(readOrg(cursor));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("OrgDBImpl", "queryAll failed " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return list;
	}

	/**
	 * 更新基本信息：org_id,org_name,orgShortName,isOpenEC
	 */
	public boolean updateBasicInfo(CardDetail org) {
		boolean b = false;
		if (!TextUtils.isEmpty(org.getCardId())) {
			ContentValues v = new ContentValues();

			v.put("org_id", org.getCardId());
			v.put("org_name", org.getCardUrl());
			v.put("orgShortName", org.getCardTitle());
			v.put("isOpenEC", org.getSortOrder());

			b = updateRows("T_Org", v, "org_id=?",
					new String[] { org.getCardId() });
		}
		return b;
	}

	/**
	 * 根据商圈距离排序
	 */
	public List<CardDetail> queryOrderedByDistance() {
		List<CardDetail> list = new ArrayList<CardDetail>();
		Cursor cursor = null;
		try {
			// Sort keys are applied in order. Orgs with is_add_card set come first. Next, rows
			// whose distance is null or empty go after those that have one, because the case gives
			// them 1 and the others 0 (SQLite treats DISTANCE and distance as the same column).
			// Then the nearest come first, and on equal distance contracted orgs come first.
			// Example: A(is_add_card 0, distance 300), B(0, null) and C(1, 900) come back as C, A,
			// B. Rows inserted without a distance hold the default -1, which is neither null nor
			// empty, so they sort ahead of positive distances.
			cursor = queryRows(
					"select * from T_Org order by is_add_card DESC,(case when DISTANCE is null or DISTANCE='' then 1 else 0 end),distance ASC,isContract DESC",
					null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					list.add(readOrg(cursor));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("OrgDBImpl", "queryDisNotNull failed " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;

	}

	/**
	 * 插入全新的org,只有基本的id,name,shortname,isOpenEC
	 */
	public boolean insertBasicInfo(CardDetail org) {
		boolean ret = false;
		// The remaining columns take their defaults, e.g. distance -1 and msg_num 0. A returned
		// row id of -1 counts as failure, and a null or empty card id inserts nothing.
		if (!TextUtils.isEmpty(org.getCardId())) {
			ContentValues v = new ContentValues();

			v.put("org_id", org.getCardId());
			v.put("org_name", org.getCardUrl());
			v.put("orgShortName", org.getCardTitle());
			v.put("isOpenEC", org.getSortOrder());
			long row = insertRow("T_Org", v);
			if (row > -1) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 从数据库查询启用EC的组织（isOpenEC=2）
	 */
	public List<CardDetail> queryOpenEC() {
		List<CardDetail> list = new ArrayList<CardDetail>();
		Cursor rs = null;
		try {
			// isOpenEC holds CardDetail's sortOrder, as written by toContentValues and
			// updateBasicInfo.
			rs = queryRows("select * from T_Org where isOpenEC=2", null);
			if (rs != null && rs.moveToFirst()) {
				while (!rs.isAfterLast()) {
					list.add(readOrg(rs));
					rs.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("OrgDBImpl", "queryECAll failed " + e.toString());
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return list;
	}

	/**
	 * 从数据库查询签约商圈集合
	 */
	public List<CardDetail> queryContractOrgs() {
		List<CardDetail> list = new ArrayList<CardDetail>();
		Cursor cursor = null;
		try {
			// isContract holds CardDetail's maxUsage. Only rows storing exactly 1 match, so any
			// other non-zero value is left out.
			cursor = queryRows("select * from T_Org where isContract=1", null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					list.add(readOrg(cursor));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("OrgDBImpl", "queryAllContractOrg failed "
					+ e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 清空T_Org表
	 */
	public boolean deleteAll() {
		return deleteRows("T_Org", null, null);
	}

	/*
	 * 调用方使用的方法名（同义别名）。
	 */
	public CardDetail find(String orgId) { return queryByOrgId(orgId); }
	public CardDetail findById(String orgId) { return queryByOrgId(orgId); }
	public CardDetail findByOrgId(String orgId) { return queryByOrgId(orgId); }
	public CardDetail findCard(String orgId) { return queryByOrgId(orgId); }
	public CardDetail findOrg(String orgId) { return queryByOrgId(orgId); }
	public CardDetail getCardDetail(String orgId) { return queryByOrgId(orgId); }
	public CardDetail getOrgInfo(String orgId) { return queryByOrgId(orgId); }
	public CardDetail queryOrg(String orgId) { return queryByOrgId(orgId); }
	public CardDetail query(String orgId) { return queryByOrgId(orgId); }
	public List<CardDetail> getAll() { return queryAll(); }
	public List<CardDetail> findAll() { return queryAll(); }
	/**
	 * save goes through insertOrUpdate and so writes only the four basic columns. saveOrg runs
	 * updateOrg, which rewrites the full mapped row but never inserts one.
	 */
	public boolean save(CardDetail org) { return insertOrUpdate(org); }
	public boolean saveOrg(CardDetail org) { return updateOrg(org); }
	public boolean updateField(String orgId, String column, int value) { return updateIntColumn(orgId, column, value); }
	public boolean updateColumn(String orgId, String column, int value) { return updateIntColumn(orgId, column, value); }
	public boolean updateNotifyInfo(String orgId, String datetime, int num) { return updateNotify(orgId, datetime, num); }

	/** 绑定结果：商家状态（status 列）记为 state（1 已绑定，2 待审核）；表中没有存放说明的列 */
	public boolean updateBindState(String orgId, String desc, int state) { return updateIntColumn(orgId, "status", state); }
}
