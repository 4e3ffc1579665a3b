/*
 * Keeps invite data in T_invite, carried in an AddressInfo2 whose fields are reused: name holds
 * promoCode, phone theBestName, address theBestNum and zip code ownNum. toContentValues and
 * readInvite apply this pairing in both directions, so a change to one must be made in the other.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valnefen.data.DbHelper;
import com.valnefen.model.AddressInfo2;

/**
 * 邀请
 */
public class InviteDb extends DbHelper {

	/**
	 * createTableSql repeats this name as a literal because a static method cannot read an
	 * instance field, so the two must be kept equal.
	 */
	private final String TBL_INVITE = "T_invite";
	
	private final String INVITE_CODE = "promoCode";
	private final String INVITE_NAME = "theBestName";
	private final String INVITE_NUM = "theBestNum";
	private final String COMPANY_NUM = "ownNum";

	public InviteDb(Context context, String tableName) {
		super(context, tableName);
	}

	public static String createTableSql() {
		return "create table if not exists "
				+ "T_invite"
				+ "(_ID integer primary key,"
				+ "promoCode text,"
				+ "theBestName text,"
				+ "theBestNum text,"
				+ "ownNum text"
				+ ")";
	}
	
	private ContentValues toContentValues(AddressInfo2 invite) {
		ContentValues values = new ContentValues();
		values.put(INVITE_CODE, invite.getName());
		values.put(INVITE_NAME, invite.getPhone());
		values.put(INVITE_NUM, invite.getAddress());
		values.put(COMPANY_NUM, invite.getZipCode());
		return values;
	}

	private AddressInfo2 readInvite(Cursor c) {
		AddressInfo2 invites = new AddressInfo2();
		invites.setName(c.getString(c.getColumnIndex(INVITE_CODE)));
		invites.setPhone(c.getString(c.getColumnIndex(INVITE_NAME)));
		invites.setAddress(c.getString(c.getColumnIndex(INVITE_NUM)));
		invites.setZipCode(c.getString(c.getColumnIndex(COMPANY_NUM)));
		return invites;
	}

	/**
	 * A null invite yields false with no insert; otherwise success means insertRow returned a row
	 * id above -1. Existing rows are kept, so each save adds another row.
	 */
	public boolean saveInvite(AddressInfo2 invite) {
		boolean suceess = false;

		if (invite != null) {
			suceess = insertRow(TBL_INVITE, toContentValues(invite)) > -1;
		}

		return suceess;
	}

	public boolean clearInvites() {
		return deleteRows(TBL_INVITE, null, null);
	}
	
	/**
	 * Returns null when the table is empty; with several rows stored, only the first row the
	 * unordered query yields is read.
	 */
	public AddressInfo2 loadInvite() {
		AddressInfo2 invite = null;
		Cursor c = null;
		c = queryRows("select * from " + TBL_INVITE, null);
		if (c != null && c.moveToFirst()) {
			invite = readInvite(c);
		}

		if (c != null) {
			c.close();
		}
		return invite;
	}

	/*
	 * 调用方使用的方法名（同义别名）。
	 */
	public boolean save(AddressInfo2 invite) { return saveInvite(invite); }
	public AddressInfo2 queryAddress() { return loadInvite(); }
	public boolean clear() { return clearInvites(); }
}
