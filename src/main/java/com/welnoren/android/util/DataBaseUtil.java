/*
 * Stores saved news items in a local SQLite file with two tables: favorite holds one row per item,
 * and img holds that item's pictures, linked by the news_id text. A caller constructs the object,
 * calls open() to get the writable database, then uses insertData, checkExist, deleteByNewsId,
 * deleteAll or selectAllData, and finally closeDataBase. insertData skips items already saved and
 * writes picture rows only for type "2". selectAllData rebuilds each News with its pictures
 * through a second query per row. DatabaseHelper creates both tables on first open and drops and
 * recreates them on a version change.
 */
package com.welnoren.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welnoren.android.bean.Image;
import com.welnoren.android.bean.News;

import java.util.ArrayList;

public class DataBaseUtil {
	private DatabaseHelper databaseHelper;
	/**
	 * Set only by open(). Every data method reads it directly, so calling any of them before
	 * open() throws a NullPointerException.
	 */
	private SQLiteDatabase database;
	private Context _context;

	public DataBaseUtil(Context _context) {
		super();
		this._context = _context;
	}

	/**
	 * Each call builds a new helper, and getWritableDatabase creates the file and tables through
	 * DatabaseHelper.onCreate on first use. Returning this allows new DataBaseUtil(context).open()
	 * in one expression.
	 */
	public DataBaseUtil open() throws SQLException {
		databaseHelper = new DatabaseHelper(_context);
		database = databaseHelper.getWritableDatabase();
		return this;
	}

	public void closeDataBase() {
		if (database != null) {
			database.close();
		}
	}

	/**
	 * 插入新数据
	 */
	public boolean insertData(News news, String type) {
		boolean result = false;

		// Existence is decided by news_id alone, so an item that is already saved returns false
		// and nothing is written, not even its pictures.
		boolean isExist = checkExist(news);
		if (!isExist) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("news_id", news.getId());
			initialValues.put("title", news.getTitle());
			initialValues.put("description", news.getDescription());
			initialValues.put("pubDate", news.getTime());
			initialValues.put("bodytext", news.getBodytext());
			initialValues.put("pic_path", news.getImage_small());
			initialValues.put("type", type);
			initialValues.put("vedioUrl", news.getMp4Url());
			initialValues.put("link", news.getLink());

			// type must not be null. Only type "2" items get rows in img; other types keep just
			// the favorite row.
			if (type.equals("2")) {
				ArrayList<Image> images = news.getImages();
				if (images != null && images.size() > 0) {
					for (int i = 0; i < images.size(); i++) {
						Object obj = images.get(i);
						if (obj instanceof Image) {
							Image image = (Image) obj;
							ContentValues conImg = new ContentValues();
							conImg.put("news_id", news.getId());
							conImg.put("src", image.getSrc());
							conImg.put("alt", image.getAlt());
							conImg.put("credit", image.getCredit());
							conImg.put("postion", image.getPosition());
							database.insert("img", null, conImg);
						}
					}
				}
			}

			// SQLiteDatabase.insert returns the new row id or -1 on failure, so the result
			// reflects only this favorite row and not the img inserts above.
			if (database.insert("favorite", null, initialValues) > 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 检查是否存在
	 */
	public boolean checkExist(News news) {
		String sql = "select * from favorite where news_id=?";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(news.getId()) });
		boolean exists = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		return exists;
	}

	/**
	 * 删除新闻
	 */
	public void deleteByNewsId(String newsId) {
		// The img rows with the same news_id go too, so saving the item again does not double its images.
		String sql = "delete from favorite where news_id=?";
		database.execSQL(sql, new Object[] { String.valueOf(newsId) });
		database.execSQL("delete from img where news_id=?", new Object[] { String.valueOf(newsId) });
	}

	/**
	 * 删除所有缓存数据
	 */
	public void deleteAll() {
		String sql = "delete from favorite";
		database.execSQL(sql);
		database.execSQL("delete from img");
	}

	/**
	 * 查询所有缓存数据
	 */
	public ArrayList<News> selectAllData() {
		ArrayList<News> arrayList = new ArrayList<News>();
		String sql = "select * from favorite";
		Cursor cursor = database.rawQuery(sql, null);
		// An empty table yields null rather than an empty list, so callers must check for null.
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				News news = new News();
				news.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				news.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				news.setImage_small(cursor.getString(cursor.getColumnIndex("pic_path")));
				news.setType(cursor.getString(cursor.getColumnIndex("type")));
				news.setBodytext(cursor.getString(cursor.getColumnIndex("bodytext")));
				news.setTime(cursor.getString(cursor.getColumnIndex("pubDate")));

				// 视频使用
				news.setMp4Url(cursor.getString(cursor.getColumnIndex("vedioUrl")));
				news.setLink(cursor.getString(cursor.getColumnIndex("link")));
				String news_id = cursor.getString(cursor.getColumnIndex("news_id"));
				news.setId(news_id);
				
				String sqlImg = "select * from img where news_id=?";
				// This runs one extra query per saved item. A row with no pictures leaves the News
				// images as its constructor set them.
				Cursor cursorImg = database.rawQuery(sqlImg, new String[] { String.valueOf(news_id) });
				if (cursorImg != null && cursorImg.getCount() > 0) {
					ArrayList<Image> images = new ArrayList<Image>();
					while (cursorImg.moveToNext()) {
						Image image = new Image();
						image.setSrc(cursorImg.getString(cursorImg.getColumnIndex("src")));
						image.setAlt(cursorImg.getString(cursorImg.getColumnIndex("alt")));
						image.setCredit(cursorImg.getString(cursorImg.getColumnIndex("credit")));
						// The postion column is declared text in onCreate, so getInt relies on
						// SQLite converting the stored value. The column name postion must stay
						// identical here, in insertData and in onCreate.
						image.setPosition(cursorImg.getInt(cursorImg.getColumnIndex("postion")));
						images.add(image);
					}
					news.setImages(images);
				}
				if (cursorImg != null) {
					cursorImg.close();
				}
				
				arrayList.add(news);
			}
			cursor.close();

		} else {
			cursor.close();
			return null;
		}
		return arrayList;

	}

	public static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, "favorite.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// news_id has no unique constraint, so duplicates are prevented only by checkExist in
			// insertData.
			String sql = "CREATE TABLE favorite (id INTEGER primary key autoincrement ,news_id text ,title text ,description text ,pubDate text , bodytext text , pic_path text, type text,vedioUrl text,link text);";
			String sqlimg = "CREATE TABLE img (id INTEGER primary key autoincrement ,news_id text ,src text ,alt text ,credit text ,postion text);";
			db.execSQL(sql);
			db.execSQL(sqlimg);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version change discards all saved items in both tables before recreating the
			// tables empty.
			db.execSQL("DROP TABLE IF EXISTS favorite;");
			db.execSQL("DROP TABLE IF EXISTS img;");
			onCreate(db);
		}
	}
}
