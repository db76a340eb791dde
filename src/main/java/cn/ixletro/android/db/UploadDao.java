/*
 * Keeps UploadVideo rows in the "upload" table of upload.db. Each call opens the database through
 * one static helper, and the helper is rebuilt when an instance carries a different application
 * context. insert and update write every column except id from values(). getAll reads the rows
 * back into new UploadVideo objects, newest first.
 */
package cn.ixletro.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.ixletro.android.model.UploadVideo;

import java.util.ArrayList;
import java.util.List;

/** The uploads, kept in the app's database: one row per UploadVideo, its columns named as its fields. */
public class UploadDao {
	private static final String TABLE = "upload";
	/** One helper for the application whose database it opens. */
	private static DbHelper helper;
	/**
	 * The application context that the current helper was built for. db() compares against it to
	 * decide whether to reuse the helper.
	 */
	private static Context helperContext;
	private final Context context;

	public UploadDao(Context context) {
		this.context = context;
	}

	private SQLiteDatabase db() {
		synchronized (UploadDao.class) {
			// Runs under the class lock, so instances on different threads share a single helper
			// and do not build two.
			if (helper == null || helperContext != context.getApplicationContext()) {
				helperContext = context.getApplicationContext();
				helper = new DbHelper(helperContext);
			}
			return helper.getWritableDatabase();
		}
	}

	/** Stores the video as a new row and gives it the row's id; the upload time is now when unset. */
	public void insert(UploadVideo video) {
		// A timeUpload of 0 means unset. Filling it in before the insert makes the row sort by
		// this moment in getAll.
		if (video.timeUpload == 0) {
			video.timeUpload = System.currentTimeMillis();
		}
		// values() leaves id out, so AUTOINCREMENT assigns it. SQLiteDatabase.insert returns -1 on
		// failure, and the id then becomes -1.
		video.id = (int) db().insert(TABLE, null, values(video));
	}

	public void update(UploadVideo video) {
		// The row is found by the object's id, and every other column is rewritten from the
		// object's current fields.
		db().update(TABLE, values(video), UploadVideo.FIELD_ID + " = ?", new String[] { String.valueOf(video.id) });
	}

	/** Every upload, the newest first. */
	public List getAll() {
		List videos = new ArrayList();
		// Rows with the same upload time are ordered by id, so the later insert comes first.
		Cursor cursor = db().query(TABLE, null, null, null, null, null, "timeUpload DESC, id DESC");
		try {
			while (cursor.moveToNext()) {
				UploadVideo video = new UploadVideo();
				// Column indexes are looked up again for every row; getColumnIndex gives -1 for a
				// name the table lacks.
				video.id = cursor.getInt(cursor.getColumnIndex(UploadVideo.FIELD_ID));
				video.title = cursor.getString(cursor.getColumnIndex("title"));
				video.videoPath = cursor.getString(cursor.getColumnIndex("videoPath"));
				video.packageType = cursor.getString(cursor.getColumnIndex("packageType"));
				video.coverPath = cursor.getString(cursor.getColumnIndex("coverPath"));
				video.uid = cursor.getString(cursor.getColumnIndex(UploadVideo.FIELD_UID));
				video.nickName = cursor.getString(cursor.getColumnIndex("nickName"));
				video.md5 = cursor.getString(cursor.getColumnIndex("md5"));
				video.offset = cursor.getLong(cursor.getColumnIndex("offset"));
				video.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
				video.uploadStatus = cursor.getInt(cursor.getColumnIndex(UploadVideo.FIELD_UPLOAD_STATUS));
				video.timeUpload = cursor.getLong(cursor.getColumnIndex("timeUpload"));
				video.sourceType = cursor.getInt(cursor.getColumnIndex("sourceType"));
				videos.add(video);
			}
		} finally {
			cursor.close();
		}
		return videos;
	}

	private static ContentValues values(UploadVideo video) {
		ContentValues values = new ContentValues();
		values.put("title", video.title);
		values.put("videoPath", video.videoPath);
		values.put("packageType", video.packageType);
		values.put("coverPath", video.coverPath);
		values.put(UploadVideo.FIELD_UID, video.uid);
		values.put("nickName", video.nickName);
		values.put("md5", video.md5);
		values.put("offset", video.offset);
		values.put("fileSize", video.fileSize);
		values.put(UploadVideo.FIELD_UPLOAD_STATUS, video.uploadStatus);
		values.put("timeUpload", video.timeUpload);
		values.put("sourceType", video.sourceType);
		return values;
	}

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			// Schema version 1; onCreate builds the table the first time the database file is
			// opened.
			super(context, "upload.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, videoPath TEXT,"
					+ " packageType TEXT, coverPath TEXT, uid TEXT, nickName TEXT, md5 TEXT, offset INTEGER,"
					+ " fileSize INTEGER, uploadStatus INTEGER, timeUpload INTEGER, sourceType INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
