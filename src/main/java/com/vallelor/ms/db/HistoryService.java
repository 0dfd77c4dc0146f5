/*
 * Stores browsed items in a table of content.db, hisrecord by default or the table a subclass
 * gives. Each row keeps an id, a few columns used for filtering, and the whole item as Gson JSON.
 * Reads filter by newsid or type, put the newest row first by _id, rebuild each item from its JSON
 * and replace its ThreadID with the stored newsid.
 */
package com.vallelor.ms.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览历史（表hisrecord）。type：11 帖子/视频，12 文书，13 资讯。
 * 视频（isVideo）以HumorID为id，其余以ThreadID为id；读出的记录ThreadID为所存的id。
 */
public class HistoryService {

	/**
	 * Package-private so ContentService can use the same helper and its own table name.
	 */
	SQLiteOpenHelper dbHelper;
	String table;

	public HistoryService(Context context) {
		this(context, "hisrecord");
	}

	HistoryService(Context context, String table) {
		dbHelper = new SQLiteOpenHelper(context);
		this.table = table;
	}

	/**
	 * Rows are appended with no uniqueness check, so inserting the same id twice gives two rows,
	 * and queryByContentID then returns the newer one.
	 */
	public void insert(ThreadDetail_Base model, boolean isVideo) {
		ContentValues values = new ContentValues();
		// The key chosen here decides which id later lookups and deletes must use.
		values.put("newsid", isVideo ? Integer.valueOf(model.getHumorID()) : model.getThreadID());
		values.put("title", model.getTitle());
		values.put("type", model.getType());
		values.put("imageurl", model.getImgURL());
		values.put("types", model.getWsType());
		values.put("json", new Gson().toJson(model, ThreadDetail_Base.class));
		dbHelper.getWritableDatabase().insert(table, null, values);
	}

	/** 没有时为null */
	public ThreadDetail_Base queryByContentID(int id) {
		List<ThreadDetail_Base> list = query("newsid=?", String.valueOf(id));
		// Because of the _id desc order, this is the most recently inserted match.
		return list.isEmpty() ? null : list.get(0);
	}

	/** 某类记录，新的在前 */
	public List<ThreadDetail_Base> queryByListContentByType(int type) {
		return query("type=?", String.valueOf(type));
	}

	public void deleteByContentID(int id) {
		dbHelper.getWritableDatabase().delete(table, "newsid=?", new String[] { String.valueOf(id) });
	}

	public void deleteByContentType(int type) {
		dbHelper.getWritableDatabase().delete(table, "type=?", new String[] { String.valueOf(type) });
	}

	private List<ThreadDetail_Base> query(String selection, String arg) {
		List<ThreadDetail_Base> list = new ArrayList<ThreadDetail_Base>();
		Cursor cursor = dbHelper.getReadableDatabase().query(table, new String[] { "newsid", "json" },
				selection, new String[] { arg }, null, null, "_id desc");
		while (cursor.moveToNext()) {
			ThreadDetail_Base model = new Gson().fromJson(cursor.getString(1), ThreadDetail_Base.class);
			// Puts back the key stored as newsid, so a video read back has its HumorID in
			// ThreadID.
			model.setThreadID(cursor.getInt(0));
			// 资讯（13）的作者、浏览数、日期存在ImgURL里："作者,浏览数,日期,aid"
			if (model.getType() == 13) {
				// For example "A,120,D,7" gives author A, post count 120 and date D; the fourth
				// part is not read.
				String[] s = model.getImgURL().split(",");
				model.setAuthorName(s[0]);
				model.setPostCount(Integer.valueOf(s[1]));
				model.setPubDate(s[2]);
			}
			list.add(model);
		}
		cursor.close();
		return list;
	}
}
