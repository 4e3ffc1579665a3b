/*
 * Persists a Stack of AuthToken entries in T_History and rebuilds one from it, reusing
 * category-named columns: token goes to key, expire time to type, user id to categoryId and
 * version to categoryLevel. The short aliases at the end forward to the longer-named methods.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valnefen.data.DbHelper;
import com.valnefen.model.AuthToken;

import java.util.Stack;

public class HistoryDb extends DbHelper {

	private final String TBL_HISTORY = "T_History";
	private final String CATEGORY_ID = "categoryId";
	private final String TYPE = "type";
	private final String KEY = "key";
	private final String CATEGORY_LEVEL = "categoryLevel";

	public HistoryDb(Context context, String tableName) {
		super(context, tableName);
	}

	public HistoryDb(Context context) {
		super(context);
	}

	public static String createTableSql() {
		return "create table if not exists "
				+ "T_History"
				+ "(_ID integer primary key,"
				+ "categoryId text,"
				+ "type integer default 0,"
				+ "key text not null,"
				+ "categoryLevel integer default 0"
				+ ")";
	}

	public void saveHistory(Stack<AuthToken> history) {
		if (null == history || 0 == history.size())
			return;
		ContentValues values;

		int length = history.size();
		// Walks the stack from index 0, the bottom, upward, inserting one row per entry. Rows
		// already in the table are kept, so saving the same stack twice stores each entry twice.
		for(int i = 0; i < length; i++) {
			values = new ContentValues();
			values.put(KEY, history.get(i).getToken());
			values.put(TYPE, history.get(i).getExpireTime());
			values.put(CATEGORY_ID, history.get(i).getUserId());
			values.put(CATEGORY_LEVEL, history.get(i).getVersion());
			// The insert result is not checked, so a row refused by the not-null key column, for a
			// null token, does not stop the loop.
			insertRow(TBL_HISTORY, values);
		}
	}
	
	public boolean deleteByKey(String key) {
			return deleteRows(TBL_HISTORY, KEY + "=?", new String[] { key });
	}

	public Stack<AuthToken> loadHistory() {
		Stack<AuthToken> history = new Stack<AuthToken>();
		// No ORDER BY is given, so the rebuilt stack's order, and which entry ends on top, is
		// whatever order the query returns rows in.
		String sql = "select * from " + TBL_HISTORY;
		Cursor c = queryRows(sql, null);

		if (null != c) {
			while (c.moveToNext()) {
				AuthToken authToken = new AuthToken();
				authToken.setToken(c.getString(c.getColumnIndex(KEY)));
				authToken.setExpireTime(c.getInt(c.getColumnIndex(TYPE)));
				authToken.setUserId(c.getString(c.getColumnIndex(CATEGORY_ID)));
				authToken.setVersion(c.getInt(c.getColumnIndex(CATEGORY_LEVEL)));
				history.add(authToken);
			}
			
			if (null != c) {
				c.close();
				c = null;
			}
			return history;
		}
		return history;
	}

	public boolean clearHistory() {
		return deleteRows(TBL_HISTORY, null, null);
	}

	/*
	 * 调用方使用的方法名（同义别名）。
	 */
	public void saveAll(Stack<AuthToken> history) { saveHistory(history); }
	public Stack<AuthToken> queryAll() { return loadHistory(); }
	public boolean delete(String key) { return deleteByKey(key); }
	public boolean deleteAll() { return clearHistory(); }
}
