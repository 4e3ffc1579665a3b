/*
 * Caches member cards in T_MemberCardInfo, mapping rows to MemberCardInfo through toContentValues
 * and readMemberCard. Lookups go by user_id, org_id, card_info_id or card_num. saveMemberCard
 * stamps the current account id on the card, then picks update or insert by whether a row with
 * that card_info_id exists. Bulk loads close their cursor in finally and return whatever was read
 * before an exception.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.PassCardApplication;
import com.valnefen.auth.AuthConfig;
import com.valnefen.data.DbHelper;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberCardDb extends DbHelper {

	/**
	 * createTableSql repeats this name as a literal, since a static method cannot read an instance
	 * field, so the two must be kept equal.
	 */
	private final String TBL_MEMBER_INFO = "T_MemberCardInfo";

	// 添加卡的时间
	private final String ADD_CARD_TIME = "add_card_time";
	// 二维码图片的url
	private final String BARCODE_URL = "barcode_url";
	// 卡类别id
	private final String CARD_ID = "card_id";
	// 卡描述
	private final String CARD_DES = "card_des";
	// 卡id
	private final String CARD_INFO_ID = "card_info_id";
	// 卡号
	private final String CARD_NUM = "card_num";
	// 创建卡的时间
	private final String CREATE_TIME = "create_time";
	// 有效时间
	private final String END_TIME = "end_time";
	// 商家图片
	private final String ORG_URL = "org_url";
	// 卡面图片
	private final String FACE_URL = "face_url";
	// 是否需要从服务器更新 1需要。0不需要
	private final String IS_NEED_REFRESH = "is_needrefresh";
	// 是否可用 1显示。0不显示
	private final String IS_VISIBLE = "is_visiable";
	// 是否新加
	private final String IS_NEW_ADDED = "is_new_added";
	// 最后产生优惠活动的时间获取时间
	private final String LAST_GETACTIVITY_TIME = "last_getactivity_time";
	// 消息数量
	private final String MSG_NUM = "msg_num";
	// 排序
	private final String POSITION = "position";

	private final String NAME = "name";
	// 卡状态
	private final String STATUS = "status";
	/**
	 * Holds the model's last order id: toContentValues writes getLastOrderId here and
	 * readMemberCard reads it back into setLastOrderId. The schema also declares a separate
	 * total_points column, which this class does not use.
	 */
	private final String TOTAL_POINT = "total_point";
	// 最后一次访问时间。
	private final String LAST_VISIT_TIME = "lastCountTime";
	// 消费金额
	private final String TOTAL_PRICE = "total_price";
	// 用户id
	private final String USER_ID = "user_id";
	// 卡类别
	private final String TYPE = "type";
	// 新加商家名字
	private final String OPEN_STORE_NAME = "open_store_name";
	// 卡券数量
	private final String COUPON_NUM = "coupon_num";
	//商家名称
	private final String ORG_NAME = "org_name";
	//商家id
	private final String ORG_ID = "org_id";
	//最新活动开展多少天
	private final String LAST_ACTIVITY = "last_activity";
	//最近消费多少天
	private final String LAST_CONSUME = "last_consume";
	//商家短名
	private final String ORG_SHORT_NAME = "orgShortName";
	//判断商家卡是否是会员卡
	private final String MEMBERCARD_TYPE = "member_Card_Type";
	//最近见面的信息
	private final String LAST_MEETING_PLACE = "remark";
	
	//最近的网点距离
	private final String LAST_NEAREST_DIS = "last_nearest_dis";

	public MemberCardDb(Context context, String tableName) {
		super(context, tableName);
	}

	public MemberCardDb(Context context) {
		super(context);
	}

	/**
	 * is_needrefresh, is_visiable and is_new_added default to 1 and are not written by
	 * toContentValues, so a freshly inserted card reads them back as 1 until something like
	 * updateIntField changes them.
	 */
	public static String createTableSql() {
		return "create table if not exists "
				+ "T_MemberCardInfo"
				+ "(_ID integer primary key,"
				+ "add_card_time text,"
				+ "barcode_url text,"
				+ "card_id text,"
				+ "card_des text,"
				+ "card_info_id text,"
				+ "card_num text,"
				+ "create_time text,"
				+ "end_time text ,"
				+ "org_url text ,"
				+ "org_name text,"
				+ "org_id text ,"
				+ "face_url text ,"
				+ "is_needrefresh integer default 1,"
				+ "is_visiable integer default 1,"
				+ "is_new_added integer default 1,"
				+ "last_getactivity_time text,"
				+ "msg_num integer default 0,"
				+ "position integer default 0,"
				+ "name text ,"
				+ "status integer default 0,"
				+ "total_points integer default 0,"
				+ "total_price text,"
				+ "user_id text,"
				+ "type text,"
				+ "open_store_name text,"
				+ "coupon_num integer default 0,"
				+ "last_activity text,"
				+ "lastCountTime text,"
				+ "last_consume text,"
				+ "unreadCount double default 0,"
				+ "orgShortName text,"
				+ "member_Card_Type integer default 0,"
				+ "last_nearest_dis text,"
				+ "remark text,"
				+ "total_point text)";
	}

	/**
	 * Writes 25 columns. The three flags, msg_num, position, total_price, last_consume,
	 * lastCountTime and unreadCount are left out, so an update built from this map does not set
	 * them and an insert leaves them at their schema default or null.
	 */
	private ContentValues toContentValues(MemberCardInfo pi) {
		ContentValues values = new ContentValues();
		values.put(ADD_CARD_TIME, pi.getAddCardTime()); // 添加卡的时间
		values.put(BARCODE_URL, pi.getBarcodeUrl()); // 二维码图片的url
		values.put(CARD_ID, pi.getCardCategoryId()); // 卡类别id
		values.put(CARD_DES, pi.getCardDes()); // 卡描述
		values.put(CARD_INFO_ID, pi.getCardInfoId()); // 卡id
		values.put(CARD_NUM, pi.getCardNum()); // 卡号
		values.put(CREATE_TIME, pi.getCreateTime()); // 创建卡的时间
		values.put(COUPON_NUM, pi.getCouponNum());
		values.put(END_TIME, pi.getEndTime()); // 有效时间
		values.put(ORG_URL, pi.getOrgUrl());
		values.put(ORG_ID, pi.getOrgId());
		values.put(ORG_NAME, pi.getOrgName());
		values.put(OPEN_STORE_NAME, pi.getOpenStoreName());
		values.put(FACE_URL, pi.getFaceUrl());
		values.put(NAME, pi.getName());
		values.put(LAST_GETACTIVITY_TIME, pi.getLastGetactivityTime());
		values.put(USER_ID, pi.getUserId());
		values.put(STATUS, pi.getStatus()); // 卡状态
		// getLastOrderId is stored in total_point and getPointsBalance in member_Card_Type;
		// readMemberCard uses the same pairing and must stay in step with it.
		values.put(TOTAL_POINT, pi.getLastOrderId());
		values.put(TYPE, pi.getType());   // 卡类别
		values.put(LAST_ACTIVITY, pi.getLastActivity());
		values.put(LAST_NEAREST_DIS, pi.getLastNearestDis());
		values.put(ORG_SHORT_NAME, pi.getDisplayOrgName());
		values.put(MEMBERCARD_TYPE, pi.getPointsBalance());
		values.put(LAST_MEETING_PLACE, pi.getLastMeetingPlace());
		return values;
	}

	/**
	 * Columns are looked up by name, so schema column order does not matter, but every constant
	 * read here must exist in the table, since getColumnIndex gives -1 for an absent column.
	 */
	private MemberCardInfo readMemberCard(Cursor c) {
		MemberCardInfo pi = new MemberCardInfo();
		pi.setAddCardTime(c.getString(c.getColumnIndex(ADD_CARD_TIME)));
		pi.setBarcodeUrl(c.getString(c.getColumnIndex(BARCODE_URL)));
		pi.setCardCategoryId(c.getString(c.getColumnIndex(CARD_ID)));
		pi.setCardDes(c.getString(c.getColumnIndex(CARD_DES)));
		pi.setCardInfoId(c.getString(c.getColumnIndex(CARD_INFO_ID)));
		pi.setCardNum(c.getString(c.getColumnIndex(CARD_NUM)));
		pi.setCreateTime(c.getString(c.getColumnIndex(CREATE_TIME)));
		pi.setEndTime(c.getString(c.getColumnIndex(END_TIME)));
		pi.setOrgUrl(c.getString(c.getColumnIndex(ORG_URL)));
		pi.setFaceUrl(c.getString(c.getColumnIndex(FACE_URL)));
		pi.setIsNeedrefresh(c.getInt(c.getColumnIndex(IS_NEED_REFRESH)));
		pi.setIsNewAdded(c.getInt(c.getColumnIndex(IS_NEW_ADDED)));
		pi.setIsVisiable(c.getInt(c.getColumnIndex(IS_VISIBLE)));
		pi.setLastGetactivityTime(c.getString(c
				.getColumnIndex(LAST_GETACTIVITY_TIME)));
		pi.setMsgNum(c.getInt(c.getColumnIndex(MSG_NUM)));
		pi.setName(c.getString(c.getColumnIndex(NAME)));
		pi.setOrgId(c.getString(c.getColumnIndex(ORG_ID)));
		pi.setOrgName(c.getString(c.getColumnIndex(ORG_NAME)));
		pi.setOpenStoreName(c.getString(c.getColumnIndex(OPEN_STORE_NAME)));
		pi.setPosition(c.getInt(c.getColumnIndex(POSITION)));
		pi.setStatus(c.getInt(c.getColumnIndex(STATUS)));
		pi.setLastOrderId(c.getString(c.getColumnIndex(TOTAL_POINT)));
		pi.setTotalPrice(c.getString(c.getColumnIndex(TOTAL_PRICE)));
		pi.setType(c.getString(c.getColumnIndex(TYPE)));
		pi.setUserId(c.getString(c.getColumnIndex(USER_ID)));
		pi.setCouponNum(c.getInt(c.getColumnIndex(COUPON_NUM)));
		pi.setLastActivity(c.getString(c.getColumnIndex(LAST_ACTIVITY)));
		pi.setLastConsume(c.getString(c.getColumnIndex(LAST_CONSUME)));
		pi.setLastNearestDis(c.getString(c.getColumnIndex(LAST_NEAREST_DIS)));
		pi.setDisplayOrgName(c.getString(c.getColumnIndex(ORG_SHORT_NAME)));
		pi.setLastVisitTime(c.getString(c.getColumnIndex(LAST_VISIT_TIME)));
		pi.setPointsBalance(c.getInt(c.getColumnIndex(MEMBERCARD_TYPE)));
		pi.setLastMeetingPlace(c.getString(c.getColumnIndex(LAST_MEETING_PLACE)));
		return pi;
	}

	/**
	 * 根据用户id和商家id查询
	 */
	public MemberCardInfo findByUserAndOrg(String userId, String orgId) {
		MemberCardInfo memberCardInfo = null;
		// Only userId is checked for emptiness; orgId is bound as given. Only the first matching
		// row is read, and null means either no match or an empty userId.
		if (TextUtils.isEmpty(userId)) {
			return null;
		}

		String sql = "select * from " + TBL_MEMBER_INFO
				+ " where user_id=? and org_id=?";
		Cursor c = queryRows(sql, new String[] { userId, orgId });
		if (c != null && c.moveToFirst()) {
			memberCardInfo = readMemberCard(c);
		}
		if (c != null) {
			c.close();
		}
		return memberCardInfo;
	}


	/**
	 * Matches on org_id alone, across users, and returns the first row's card_info_id, or an empty
	 * string when no row matches.
	 */
	public String findCardInfoIdByOrg(String orgId) {
		MemberCardInfo memberCardInfo = null;
		String cardInfoId = "";
		String sql = "select * from " + TBL_MEMBER_INFO + " where org_id=?";
		Cursor c = queryRows(sql, new String[] { orgId });
		if (c != null && c.moveToFirst()) {
			memberCardInfo = readMemberCard(c);
			if (memberCardInfo != null) {
				cardInfoId = memberCardInfo.getCardInfoId();
			}
		}
		if (c != null) {
			c.close();
		}
		return cardInfoId;
	}
	
	public boolean saveMemberCard(MemberCardInfo memberCardInfo) {
		boolean isSuccess = false;
		Cursor c = null;
		try {
			if (memberCardInfo != null) {
				String sql = "select * from " + TBL_MEMBER_INFO
						+ " where " + CARD_INFO_ID + "=?";
				c = queryRows(sql,
						new String[] { memberCardInfo.getCardInfoId() });
				// The account id is stamped before the update-or-insert choice so both paths write
				// it, and updateMemberCard also uses it in its where clause.
				memberCardInfo.setUserId(AuthConfig.getAccountId(PassCardApplication.getInstance()));
				// The existence check matches on card_info_id only, while the update also requires
				// user_id to match, so a card stored under another user still takes the update
				// path.
				if (c != null && c.getCount() > 0) {
					isSuccess = updateMemberCard(memberCardInfo);
				} else {
					isSuccess = insertMemberCard(memberCardInfo);
				}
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
	/**
	 * name becomes the ContentValues key, so it must be one of the schema's column names. The
	 * value is stored as text, and every row with this org_id is changed, whichever user it
	 * belongs to.
	 */
	public boolean updateFieldByOrg(String orgId, String name, String value) {
		ContentValues values = new ContentValues();
		values.put(name, value);
		return updateRows(TBL_MEMBER_INFO, values, "org_id=?",
				new String[] { orgId });
	}

	/**
	 * Like updateFieldByOrg but stores an int and narrows the change to one user's card by user_id
	 * and card_info_id.
	 */
	public boolean updateIntField(String userId, String cardInfoId, String name, int value) {
		ContentValues values = new ContentValues();
		values.put(name, value);
		return updateRows(TBL_MEMBER_INFO, values, "user_id=? and card_info_id=?",
				new String[] { userId, cardInfoId });
	}
	public boolean updateStringField(String userId, String orgId, String name, String value) {
		ContentValues values = new ContentValues();
		values.put(name, value);
		return updateRows(TBL_MEMBER_INFO, values, "user_id=? and org_id=?",
				new String[] { userId, orgId });
	}

	/**
	 * Builds one ContentValues per card and passes the whole list to insertRows in one call. No
	 * existence check is made, so cards already stored are inserted again as new rows. null input
	 * or a logged exception gives false.
	 */
	public boolean saveMemberCards(List<MemberCardInfo> memberCardInfos) {
		if (memberCardInfos == null) {
			return false;
		}

		try {
			List<ContentValues> list = new ArrayList<ContentValues>();
			for (int i = 0; i < memberCardInfos.size(); i++) {
				list.add(toContentValues(memberCardInfos.get(i)));
			}
			return insertRows(TBL_MEMBER_INFO, list);
		} catch (Exception e) {
			LogUtil.error("DBHelper", "insert list :" + e.toString());
		}
		return false;
	}

	public boolean updateMemberCard(MemberCardInfo memberCardInfo) {
		// card_info_id is half of the where clause, so an empty one is refused. The user_id half
		// is taken from the card as it is, so it must already be set; saveMemberCard sets it
		// before calling here.
		if (TextUtils.isEmpty(memberCardInfo.getCardInfoId())) {
			return false;
		}
		return updateRows(TBL_MEMBER_INFO, toContentValues(memberCardInfo),
				CARD_INFO_ID + "=? and " + USER_ID + "=?",
				new String[] { memberCardInfo.getCardInfoId(), memberCardInfo.getUserId()});
	}

	/**
	 * Removes the card for every user, whereas deleteByCardInfoAndUser also requires user_id to
	 * match.
	 */
	public boolean deleteByCardInfoId(String cardInfoId) {
		if (TextUtils.isEmpty(cardInfoId)) {
			return false;
		}
		return deleteRows(TBL_MEMBER_INFO, CARD_INFO_ID + "=?",
				new String[] { cardInfoId });
	}
	
	public boolean deleteByCardInfoAndUser(String cardInfoId, String userId) {
		if (TextUtils.isEmpty(cardInfoId)) {
			return false;
		}
		return deleteRows(TBL_MEMBER_INFO, CARD_INFO_ID + "=? and " + USER_ID + "=?",
				new String[] { cardInfoId, userId });
	}

	/**
	 * Takes a comma-separated org id list, binds each id to a placeholder of an IN clause and
	 * returns the matching card_info_id values joined by commas. For input "'a', b,,'c''d'" the
	 * ids become a, b and c'd with placeholders "?,?,?", and the empty piece is dropped.
	 */
	public String queryCardIdsByOrgs(String orgIds) {
		Cursor c = null;
		List<MemberCardInfo> cards = new ArrayList<MemberCardInfo>();
		StringBuffer cardInfoIds = new StringBuffer();
		List<String> args = new ArrayList<String>();
		StringBuilder placeholders = new StringBuilder();
		if (orgIds != null) {
			for (String id : orgIds.split(",")) {
				String value = id.trim();
				// A value wrapped in single quotes is unwrapped and doubled quotes inside it
				// collapse to one, so quoted and bare lists bind the same ids.
				if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
					value = value.substring(1, value.length() - 1).replace("''", "'");
				}
				if (value.length() == 0) {
					continue;
				}
				if (placeholders.length() > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
				args.add(value);
			}
		}
		// When no usable id remains, as for null or a string of only commas, an empty string is
		// returned without querying.
		if (args.isEmpty()) {
			return cardInfoIds.toString();
		}
		try {
			c = queryRows("select * from " + TBL_MEMBER_INFO + " where " + ORG_ID + " in (" + placeholders + ") ",
					args.toArray(new String[args.size()]));
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()) {
					MemberCardInfo memberCardInfo = readMemberCard(c);
					cards.add(memberCardInfo);
					cardInfoIds.append(c.getString(c.getColumnIndex(CARD_INFO_ID)));
					// A comma is appended only when another row follows, so two matches x and y
					// give "x,y" with no trailing comma.
					if (!c.isLast()) {
						cardInfoIds.append(",");
					}
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryCardIdByOrgs failed "
					+ e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return cardInfoIds.toString();
	}
	/**
	 * Returns every row for all users in the order the query yields. If an exception ends the
	 * loop, the cards read before it are still returned.
	 */
	public List<MemberCardInfo> loadAllMemberCards() {
		Cursor c = null;
		List<MemberCardInfo> cards = new ArrayList<MemberCardInfo>();
		try {
			c = queryRows("select * from " + TBL_MEMBER_INFO, null);
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()) {
					MemberCardInfo memberCardInfo = readMemberCard(c);
					cards.add(memberCardInfo);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryAll failed "
					+ e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return cards;
	}

	/**
	 * An empty card_info_id is refused because saveMemberCard and updateMemberCard locate rows by
	 * it.
	 */
	public boolean insertMemberCard(MemberCardInfo memberCardInfo) {
		if (TextUtils.isEmpty(memberCardInfo.getCardInfoId())) {
			return false;
		}
		return insertRow(TBL_MEMBER_INFO, toContentValues(memberCardInfo)) > -1;
	}

	/**
	 * Matches a card number within one org; only cardNum is checked, and orgId is bound as given.
	 */
	public boolean deleteByCardNumAndOrg(String cardNum, String orgId) {
		if (TextUtils.isEmpty(cardNum)) {
			return false;
		}
		return deleteRows(TBL_MEMBER_INFO, CARD_NUM + "=? and " + ORG_ID + "=?",
				new String[] { cardNum, orgId });
	}

	/**
	 * Applies no filter. Rows are sorted by create_time ascending, and because that column is text
	 * the order follows string comparison, so times must share one format to sort chronologically.
	 */
	public List<MemberCardInfo> loadAvailableMemberCards() {
		Cursor c = null;
		List<MemberCardInfo> cards = new ArrayList<MemberCardInfo>();
		try {
			c = queryRows("select * from " + TBL_MEMBER_INFO + " order by " + CREATE_TIME + " ASC", null);
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()) {
					MemberCardInfo memberCardInfo = readMemberCard(c);
					cards.add(memberCardInfo);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryAvailable failed "
					+ e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return cards;
	}

	/**
	 * 清空会员卡信息
	 */
	public boolean clearMemberCards() {

		// A null where clause with no arguments leaves nothing to narrow the delete, so the rows
		// of every user are removed.
		return deleteRows(TBL_MEMBER_INFO, null, null);
	}

	/*
	 * 调用方使用的方法名（同义别名）。
	 */
	public MemberCardInfo findCard(String userId, String orgId) { return findByUserAndOrg(userId, orgId); }
	public MemberCardInfo getCard(String userId, String orgId) { return findByUserAndOrg(userId, orgId); }
	public MemberCardInfo queryCard(String userId, String orgId) { return findByUserAndOrg(userId, orgId); }
	public MemberCardInfo getCardInfo(String userId, String orgId) { return findByUserAndOrg(userId, orgId); }
	public MemberCardInfo queryCardInfo(String userId, String orgId) { return findByUserAndOrg(userId, orgId); }
	public MemberCardInfo getMemberCard(String userId, String orgId) { return findByUserAndOrg(userId, orgId); }
	public MemberCardInfo findMemberCard(String userId, String orgId) { return findByUserAndOrg(userId, orgId); }
	public MemberCardInfo queryMemberCard(String userId, String orgId) { return findByUserAndOrg(userId, orgId); }
	public MemberCardInfo findByAccountAndOrgId(String userId, String orgId) { return findByUserAndOrg(userId, orgId); }
	public MemberCardInfo queryByAccountAndOrg(String userId, String orgId) { return findByUserAndOrg(userId, orgId); }
	/**
	 * getCardId and the six aliases after it all return findCardInfoIdByOrg's result for the given
	 * org.
	 */
	public String getCardId(String orgId) { return findCardInfoIdByOrg(orgId); }
	public String queryCardId(String orgId) { return findCardInfoIdByOrg(orgId); }
	public String getUserCardId(String orgId) { return findCardInfoIdByOrg(orgId); }
	public String findUserCardId(String orgId) { return findCardInfoIdByOrg(orgId); }
	public String findAccountId(String orgId) { return findCardInfoIdByOrg(orgId); }
	public String resolveUser(String orgId) { return findCardInfoIdByOrg(orgId); }
	public String queryStoreId(String orgId) { return findCardInfoIdByOrg(orgId); }
	public String getCardIds(String orgIds) { return queryCardIdsByOrgs(orgIds); }
	public String queryCardIds(String orgIds) { return queryCardIdsByOrgs(orgIds); }
	public String resolveUsers(String orgIds) { return queryCardIdsByOrgs(orgIds); }
	public List<MemberCardInfo> queryAll() { return loadAllMemberCards(); }
	public List<MemberCardInfo> queryAllCards() { return loadAllMemberCards(); }
	/**
	 * getAll and getCardInfoList return the create_time-ordered list, while queryAll and
	 * queryAllCards above return the unordered one.
	 */
	public List<MemberCardInfo> getAll() { return loadAvailableMemberCards(); }
	public List<MemberCardInfo> getCardInfoList() { return loadAvailableMemberCards(); }
	public boolean insert(MemberCardInfo card) { return insertMemberCard(card); }
	public boolean insertCard(MemberCardInfo card) { return insertMemberCard(card); }
	public boolean saveCard(MemberCardInfo card) { return saveMemberCard(card); }
	public boolean delete(String cardInfoId) { return deleteByCardInfoId(cardInfoId); }
	public boolean deleteCard(String cardInfoId) { return deleteByCardInfoId(cardInfoId); }
	/**
	 * markDeleted removes the row through deleteByCardInfoAndUser.
	 */
	public boolean markDeleted(String cardInfoId, String userId) { return deleteByCardInfoAndUser(cardInfoId, userId); }
	public boolean updateField(String userId, String orgId, String name, String value) { return updateStringField(userId, orgId, name, value); }
	/**
	 * This three-argument form changes the column for every row with the org_id across users,
	 * while the four-argument form above also requires user_id to match.
	 */
	public boolean updateField(String orgId, String name, String value) { return updateFieldByOrg(orgId, name, value); }
}
