/*
 * Stores product categories in the T_ProCategory table and reads them back as Category objects,
 * using the row helpers inherited from DbHelper. toContentValues and toCategory are the two halves
 * of the column mapping, and both must stay in step with the schema in createTableSql. Reads
 * filter on categoryLevel: level 1 rows are top-level, while level 2 and level 3 rows are found
 * through parentCategoryId, sorted by weight, highest first. Every query method closes its cursor
 * and logs failures instead of throwing. The short methods at the end only forward to the main
 * methods under other names.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.data.DbHelper;
import com.valnefen.utils.LogUtil;
import com.valnefen.view.vo.Category;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Each instance is a DbHelper opened with the given context and optional database name, so two
 * DAOs made with different names work on different databases.
 */
public class CategoryDao2 extends DbHelper {

	private Context context;

	public CategoryDao2(Context context) {
		super(context);
		this.context = context;
	}

	public CategoryDao2(Context context, String dataBaseName) {
		super(context, dataBaseName);
		this.context = context;
	}

	/**
	 * _ID is never put, so SQLite assigns the row id on insert. The keys here must match the
	 * column names in createTableSql exactly.
	 */
	private ContentValues toContentValues(Category category) {
		ContentValues cv = new ContentValues();
		cv.put("categoryId", category.getCategoryId());
		cv.put("categoryName", category.getCategoryName());
		cv.put("categoryLevel", category.getCategoryLevel());
		cv.put("parentCategoryId", category.getParentCategoryId());
		cv.put("description", category.getDescription());
		cv.put("categoryDefImg", category.getCategoryDefImg());
		cv.put("categorySelImg", category.getCategorySelImg());
		cv.put("weight", category.getWeight());
		return cv;
	}

	/**
	 * Columns are looked up by name, so the column order of "select *" does not matter. The caller
	 * must already have the cursor on a valid row; this method never moves it.
	 */
	private Category toCategory(Cursor cursor) {
		Category c = new Category();
		c.setCategoryId(cursor.getString(cursor
				.getColumnIndex("categoryId")));
		c.setCategoryName(cursor.getString(cursor
				.getColumnIndex("categoryName")));
		c.setParentCategoryId(cursor.getString(cursor
				.getColumnIndex("parentCategoryId")));
		c.setCategoryLevel(cursor.getInt(cursor.getColumnIndex("categoryLevel")));
		c.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		c.setCategoryDefImg(cursor.getString(cursor.getColumnIndex("categoryDefImg")));
		c.setCategorySelImg(cursor.getString(cursor.getColumnIndex("categorySelImg")));
		c.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
		return c;
	}

	/**
	 * "if not exists" lets this run on every open without error. categoryId has no unique
	 * constraint, so inserting the same list twice stores duplicate rows.
	 */
	public static String createTableSql(){
		return "create table if not exists T_ProCategory("
				+ "_ID integer primary key,categoryId text,categoryName text,"
				+ "categoryLevel integer default 0,parentCategoryId text,description text," +
				"categoryDefImg text,categorySelImg text,weight integer default 0)";
	}

	/**
	 * 查询所有二级分类
	 * @param parentCategroyId 父分类ID=顶级分类
	 */
	public List<Category> queryByParentId(String parentCategroyId) {
		// A null or empty parent id returns an empty list without querying. Example: level-2 rows
		// under parent "A" with weights 5 and 9 come back as [weight 9, weight 5].
		List<Category> list = new ArrayList<Category>();
		if (TextUtils.isEmpty(parentCategroyId)) {
			return list;
		}
		Cursor cursor = null;
		try {
			cursor = queryRows(
					"select * from T_ProCategory where categoryLevel=" +
					2 + " and parentCategoryId=? order by weight desc",
					new String[] { parentCategroyId });
			// moveToFirst returns false on an empty result, so the loop is skipped and the list
			// stays empty.
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Category category = toCategory(cursor);
					list.add(category);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// If reading fails partway, the list still holds the rows converted before the
			// exception.
			LogUtil.error("DBHelper", "queryByOneLevel failed "
					+ e.toString());
		} finally {
			// Closing in finally frees the cursor on the success path and on the failure path.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * A null list returns false before anything is built. If converting any element throws,
	 * nothing reaches insertRows and the method returns false.
	 */
	public boolean insertCategories(List<Category> list) {
		if (list == null){
			return false;
		}
		try {
			List<ContentValues> ll = new ArrayList<ContentValues>();
			for (int i = 0; i < list.size(); i++) {
				ContentValues cv = toContentValues(list.get(i));
				ll.add(cv);
			}
			return insertRows("T_ProCategory", ll);
		} catch (Exception e) {
			LogUtil.error("DBHelper", "insert list :" + e.toString());
			return false;
		}
	}

	/**
	 * Runs the same level-2 query as queryByParentId but returns a LinkedList, for callers that
	 * need that type.
	 */
	public LinkedList<Category> queryLinkedByParentId(String parentCategroyId) {
		LinkedList<Category> list = new LinkedList<Category>();
		if (TextUtils.isEmpty(parentCategroyId)) {
			return list;
		}

		Cursor cursor = null;
		try {
			cursor = queryRows(
					"select * from T_ProCategory where categoryLevel=" +
							2 + " and parentCategoryId=? order by weight desc",
					new String[] { parentCategroyId });
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Category category = toCategory(cursor);
					list.add(category);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryByOneLevel failed "
					+ e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Takes no parent argument and binds null because the SQL has no placeholders. Returns every
	 * level-1 row, sorted by weight, highest first.
	 */
	public List<Category> queryTopLevel() {
		Cursor cursor = null;
		List<Category> list = new ArrayList<Category>();
		try {
			cursor = queryRows(
					"select * from T_ProCategory where categoryLevel=" +
							1 + " order by weight desc",
					(String[]) null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Category category = toCategory(cursor);
					list.add(category);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryAllOneLevel failed "
					+ e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Matches the level-2 query but asks for categoryLevel 3, so only grandchildren of a top-level
	 * category come back.
	 */
	public List<Category> queryThirdLevelByParentId(String parentCategroyId) {
		LinkedList<Category> list = new LinkedList<Category>();
		if (TextUtils.isEmpty(parentCategroyId)) {
			return list;
		}

		Cursor cursor = null;
		try {
			cursor = queryRows(
					"select * from T_ProCategory where categoryLevel=" +
					3 + " and parentCategoryId=? order by weight desc",
					new String[] { parentCategroyId });
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Category category = toCategory(cursor);
					list.add(category);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryCategoryByTwoLevel failed "
					+ e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}


	/**
	 * Returns null for an empty id, when no row matches, or when the query fails. If duplicates
	 * exist, only the first row the cursor returns is converted.
	 */
	public Category queryByCategoryId(String categoryId) {
		if (TextUtils.isEmpty(categoryId)) {
			return null;
		}
		Category category = null;
		Cursor cursor = null;
		try {
			cursor = queryRows(
					"select * from T_ProCategory where categoryId=?",
					new String[] { categoryId });
			if (cursor != null && cursor.moveToFirst()) {
				category = toCategory(cursor);
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryByCategoryId failed "
					+ e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return category;
	}

	/**
	 * Passes no where clause or arguments to deleteRows, asking for every category row.
	 */
	public boolean clearAll(){
		return deleteRows("T_ProCategory",null,null);
	}

	/**
	 * The name must match exactly. As with id lookup, only the first matching row is returned.
	 */
	public Category queryByCategoryName(String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		Category category = null;
		Cursor cursor = null;
		try {
			cursor = queryRows(
					"select * from T_ProCategory where categoryName=?",
					new String[] { name });
			if (cursor != null && cursor.moveToFirst()) {
				category = toCategory(cursor);
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryByCategoryName failed "
					+ e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return category;
	}

	/*
	 * 调用方使用的方法名（同义别名）：子分类为二级分类，下级分类为三级分类。
	 */
	public boolean insert(List<Category> list) { return insertCategories(list); }
	public boolean deleteAll() { return clearAll(); }
	/**
	 * getAll, getCategories and getTopCategories all return level-1 rows only, not the whole
	 * table.
	 */
	public List<Category> getAll() { return queryTopLevel(); }
	public List<Category> getCategories() { return queryTopLevel(); }
	public List<Category> getTopCategories() { return queryTopLevel(); }
	public LinkedList<Category> getChildCategories(String parentId) { return queryLinkedByParentId(parentId); }
	/**
	 * findChildCategories, getCategoryList and getSubCategories return level-2 rows, while
	 * findSubCategories and the two methods after it return level-3 rows.
	 */
	public List<Category> findChildCategories(String parentId) { return queryByParentId(parentId); }
	public List<Category> getCategoryList(String parentId) { return queryByParentId(parentId); }
	public List<Category> getSubCategories(String parentId) { return queryByParentId(parentId); }
	public List<Category> findSubCategories(String parentId) { return queryThirdLevelByParentId(parentId); }
	public List<Category> getSubCategoryList(String parentId) { return queryThirdLevelByParentId(parentId); }
	public List<Category> getCategoriesByParentId(String parentId) { return queryThirdLevelByParentId(parentId); }
	public Category getCategory(String categoryId) { return queryByCategoryId(categoryId); }
	public Category findCategoryById(String categoryId) { return queryByCategoryId(categoryId); }
	public Category findCategoryByName(String name) { return queryByCategoryName(name); }
}
