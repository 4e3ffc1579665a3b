/*
 * Persists UserInfo objects in the SQLite table T_UserInfo through the inherited DbHelper methods.
 * fromCursor reads every column, while toContentValues writes only the profile columns. The
 * settings flags and allWalletValue therefore change only through updateIntField,
 * updateStringField and updateAllWalletValue. Lookups use user_id or account. insert, update and
 * save key on account, and the single-field updates key on user_id.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.data.DbHelper;
import com.valnefen.model.UserInfo;
import com.valnefen.utils.LogUtil;

public class UserInfoDao extends DbHelper {

	public UserInfoDao(Context context, String dbName) {
		super(context, dbName);
	}

	public UserInfoDao(Context context) {
		super(context);
	}

	/**
	 * Reads the current row by column name, so the query must return every column named here. The
	 * flags and gender are read with getInt. postcode, familyNum, code and allWalletValue feed
	 * setNickName, setAvatarUrl, setToken and setPageIndex.
	 */
	private UserInfo fromCursor(Cursor cursor) {
		UserInfo userInfo = new UserInfo();
		userInfo.setAccount(cursor.getString(cursor
				.getColumnIndex("account")));
		userInfo.setAcceptActivityNotice(cursor
				.getInt(cursor
						.getColumnIndex("accept_acctivity_notice")));
		userInfo.setAccountPwd(cursor.getString(cursor
				.getColumnIndex("account_pwd")));
		userInfo.setAddress(cursor.getString(cursor
				.getColumnIndex("address")));

		userInfo.setArea(cursor.getString(cursor
				.getColumnIndex("area")));
		userInfo.setAutodeleteOvertimeCoupon(cursor
				.getInt(cursor
						.getColumnIndex("autodelete_overtime_coupon")));
		userInfo.setAutodeleteOvertimeMsg(cursor
				.getInt(cursor
						.getColumnIndex("autodelete_overtime_msg")));
		userInfo.setBarcodeCode(cursor.getString(cursor
				.getColumnIndex("barcode_code")));

		userInfo.setBirthday(cursor.getString(cursor
				.getColumnIndex("birthday")));
		userInfo.setCity(cursor.getString(cursor
				.getColumnIndex("city")));
		userInfo.setEmail(cursor.getString(cursor
				.getColumnIndex("email")));
		userInfo.setFaceIcon(cursor.getString(cursor
				.getColumnIndex("face_icon")));

		userInfo.setGender(cursor.getInt(cursor
				.getColumnIndex("gender")));
		userInfo.setGesPwd(cursor.getString(cursor
				.getColumnIndex("ges_pwd")));
		userInfo.setIsKickOff(cursor.getInt(cursor
				.getColumnIndex("is_kick_off")));
		userInfo.setIsNewAccount(cursor.getInt(cursor
				.getColumnIndex("is_new_account")));
		userInfo.setMerchantPush(cursor.getInt(cursor
				.getColumnIndex("merchant_push")));

		userInfo.setName(cursor.getString(cursor
				.getColumnIndex("name")));
		userInfo.setPhoneNumber(cursor.getString(cursor
				.getColumnIndex("phone_number")));
		userInfo.setProvince(cursor.getString(cursor
				.getColumnIndex("province")));
		userInfo.setSign(cursor.getString(cursor
				.getColumnIndex("sign")));

		userInfo.setUserId(cursor.getString(cursor
				.getColumnIndex("user_id")));
		userInfo.setUserNo(cursor.getString(cursor
				.getColumnIndex("user_no")));
		userInfo.setWifiDownloadPic(cursor.getInt(cursor
				.getColumnIndex("wifi_download_pic")));

		userInfo.setNickName(cursor.getString(cursor
				.getColumnIndex("postcode")));
		userInfo.setAvatarUrl(cursor.getString(cursor
				.getColumnIndex("familyNum")));
		userInfo.setToken(cursor.getString(cursor
				.getColumnIndex("code")));
		userInfo.setPageIndex(cursor.getString(cursor
				.getColumnIndex("allWalletValue")));
		return userInfo;
	}

	/**
	 * Leaves out accept_acctivity_notice, both autodelete columns, is_kick_off, is_new_account,
	 * merchant_push, wifi_download_pic and allWalletValue, so a new row gets their schema defaults
	 * and update never overwrites them. gender is added only when non-null: a null keeps -1 on
	 * insert and the stored value on update.
	 */
	private ContentValues toContentValues(UserInfo userInfo) {
		ContentValues cv = new ContentValues();

		cv.put("account", userInfo.getAccount());
		cv.put("account_pwd", userInfo.getAccountPwd());
		cv.put("address", userInfo.getAddress());
		cv.put("area", userInfo.getArea());
		cv.put("barcode_code", userInfo.getBarcodeCode());
		cv.put("birthday", userInfo.getBirthday());
		cv.put("city", userInfo.getCity());
		cv.put("email", userInfo.getEmail());
		cv.put("face_icon", userInfo.getFaceIcon());
		if (userInfo.getGender() != null) {
			cv.put("gender", userInfo.getGender());
		}
		cv.put("ges_pwd", userInfo.getGesPwd());
		cv.put("name", userInfo.getName());
		cv.put("phone_number", userInfo.getPhoneNumber());
		cv.put("province", userInfo.getProvince());
		cv.put("sign", userInfo.getSign());
		cv.put("user_id", userInfo.getUserId());
		cv.put("user_no", userInfo.getUserNo());
		cv.put("postcode", userInfo.getNickName());
		cv.put("familyNum", userInfo.getAvatarUrl());
		cv.put("code", userInfo.getToken());
		return cv;
	}

	/**
	 * Returns the first row whose user_id equals accountId. It returns null for an empty id, for
	 * no match, or after a logged exception.
	 */
	public UserInfo queryByUserId(String accountId) {
		UserInfo result = null;
		if (TextUtils.isEmpty(accountId)) {
			return result;
		}

		Cursor cursor = null;
		try {
			cursor = queryRows("select * from T_UserInfo"
					+ " where user_id=?",
					new String[] { accountId });
			if (cursor != null && cursor.moveToFirst()) {
				result = fromCursor(cursor);
			}

		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryByAccountId failed " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Same as queryByUserId but matches account; if several rows share an account, the first in
	 * query order is returned.
	 */
	public UserInfo queryByAccount(String account) {
		UserInfo result = null;
		if (TextUtils.isEmpty(account)) {
			return result;
		}

		Cursor cursor = null;
		try {
			cursor = queryRows("select * from T_UserInfo"
					+ " where account=?",
					new String[] { account });
			if (cursor != null && cursor.moveToFirst()) {
				result = fromCursor(cursor);
			}

		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryByAccount failed " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * userInfo must be non-null. An empty account returns false before any insert, because update
	 * and save find rows by account.
	 */
	public boolean insert(UserInfo userInfo) {
		return (!TextUtils.isEmpty(userInfo.getAccount()) && insertRow(
				"T_UserInfo", toContentValues(userInfo)) > -1);
	}

	/**
	 * Rewrites the toContentValues columns in every row with this account; an empty account
	 * returns false without touching the table.
	 */
	public boolean update(UserInfo userInfo) {
		if (TextUtils.isEmpty(userInfo.getAccount())) {
			return false;
		}
		return updateRows("T_UserInfo", toContentValues(userInfo),
				"account=?", new String[] { userInfo.getAccount() });
	}

	/**
	 * Updates when any row has the account, otherwise inserts. For example, a new account gets a
	 * row with the flag defaults: 1 for both autodelete flags, the notice flag and merchant_push;
	 * 0 for is_kick_off, is_new_account and wifi_download_pic; -1 for gender if unset.
	 */
	public boolean save(UserInfo userInfo) {
		if (userInfo == null) {
			return false;
		}

		boolean flag = false;
		Cursor cursor = null;
		try {
			cursor = queryRows("select * from T_UserInfo"
					+ " where account=?",
					new String[] { userInfo.getAccount() });
			if (cursor != null && cursor.getCount() > 0) {
				flag = update(userInfo);
			} else {
				flag = insert(userInfo);
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "insert " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * fieldName is used directly as the column key, so it must name a real T_UserInfo column.
	 * Every row with the given user_id changes, and accountId is not checked for emptiness.
	 */
	public boolean updateStringField(String accountId, String fieldName,
			String fieldValue) {
		ContentValues values = new ContentValues();
		values.put(fieldName, fieldValue);
		return updateRows("T_UserInfo", values,
				"user_id=?",
				new String[] { accountId });
	}

	/**
	 * Integer counterpart of updateStringField, suited to the integer flag columns that
	 * toContentValues never writes.
	 */
	public boolean updateIntField(String accountId, String fieldName,
			int fieldValue) {
		ContentValues values = new ContentValues();
		values.put(fieldName, fieldValue);
		return updateRows("T_UserInfo", values,
				"user_id=?",
				new String[] { accountId });
	}

	/**
	 * The null where clause sets allWalletValue in every row of T_UserInfo, not just one user's;
	 * fromCursor reads it back through setPageIndex.
	 */
	public boolean updateAllWalletValue(String value) {
		ContentValues values = new ContentValues();
		values.put("allWalletValue", value);
		return updateRows("T_UserInfo", values, null, null);
	}

	/**
	 * The defaults declared here are what insert leaves in the columns toContentValues omits, so
	 * changing one changes the values new users start with.
	 */
	public static String createTableSql() {
		StringBuffer sb = new StringBuffer("create table if not exists ");
		sb.append("T_UserInfo").append("(");
		sb.append("_ID").append(" integer primary key,");
		sb.append("account").append(" text,");
		sb.append("account_pwd").append(" text,");
		sb.append("address").append(" text,");
		sb.append("area").append(" text,");
		sb.append("autodelete_overtime_msg").append(
				" integer default 1,");
		sb.append("autodelete_overtime_coupon").append(
				" integer default 1,");
		sb.append("accept_acctivity_notice").append(
				" integer default 1,");
		sb.append("barcode_code").append(" text ,");
		sb.append("birthday").append(" text ,");

		sb.append("city").append(" text ,");
		sb.append("email").append(" text ,");
		sb.append("face_icon").append(" text ,");
		sb.append("gender")
				.append(" integer default -1,");
		sb.append("ges_pwd").append(" text ,");

		sb.append("is_kick_off").append(
				" integer default 0,");
		sb.append("is_new_account").append(
				" integer default 0,");
		sb.append("merchant_push").append(
				" integer default 1,");
		sb.append("name").append(" text ,");
		sb.append("phone_number").append(" text ,");

		sb.append("province").append(" text,");
		sb.append("sign").append(" text,");
		sb.append("user_id").append(" text,");
		sb.append("user_no").append(" text,");
		sb.append("postcode").append(" text,");
		sb.append("familyNum").append(" text,");
		sb.append("wifi_download_pic").append(
				" integer default 0,");

		sb.append("code").append(" text,");
		sb.append("allWalletValue").append(" text");
		sb.append(")");
		return sb.toString();
	}

	/*
	 * 调用方使用的方法名（同义别名）。
	 */
	public UserInfo getUserInfo(String account) { return queryByAccount(account); }
	public UserInfo findByAccount(String account) { return queryByAccount(account); }
	public UserInfo findUser(String account) { return queryByAccount(account); }
	public boolean saveUserInfo(UserInfo userInfo) { return save(userInfo); }
	/**
	 * updateUserField is overloaded: a String value goes to updateStringField and an int goes to
	 * updateIntField, so updateUserField(id, "gender", 1) takes the int path.
	 */
	public boolean updateUserField(String accountId, String fieldName, String fieldValue) { return updateStringField(accountId, fieldName, fieldValue); }
	public boolean updateField(String accountId, String fieldName, String fieldValue) { return updateStringField(accountId, fieldName, fieldValue); }
	public boolean updateUserField(String accountId, String fieldName, int fieldValue) { return updateIntField(accountId, fieldName, fieldValue); }
	/**
	 * saveBalance and updateWallet both write the value into every user row.
	 */
	public boolean saveBalance(String value) { return updateAllWalletValue(value); }
	public boolean updateWallet(String value) { return updateAllWalletValue(value); }
}
