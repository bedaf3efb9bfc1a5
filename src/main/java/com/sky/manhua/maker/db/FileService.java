package com.sky.manhua.maker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvatro.android.app.FaceApplication;
import com.sky.manhua.entity.Work;

/**
 * 本地作品记录（SQLite）。
 */
public class FileService {
	private final DbHelper helper = new DbHelper(FaceApplication.getContext());

	public void saveWork(Work work) {
		ContentValues values = new ContentValues();
		values.put("id", work.id);
		values.put("name", work.name);
		values.put("path", work.path);
		values.put("date", work.date);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insertWithOnConflict("works", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, "maker_works.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE works (id INTEGER PRIMARY KEY, name TEXT, path TEXT, date TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
