/*
 * Owns the app's SQLite database "vts_db" through one shared SQLiteOpenHelper instance. It creates
 * the notification table and a LocationDetails table whose trigger keeps only recent rows. It also
 * offers thin insert, query, delete and update wrappers that take the database handle as an
 * argument. A single db handle is cached: getWriteHandle and getReadHandle reopen it when closed
 * or switch its mode, and closeDBHandle closes it for every caller at once.
 */
package com.solnotro.asianmap;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.solnotro.asianmap.utills.Constants;

public class PersistenceManager extends SQLiteOpenHelper {

	private PersistenceManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;

	}

	private SQLiteDatabase db = null;
	private Context context = null;
	private static PersistenceManager instance = null;

	/**
	 * The Context given on the first call is kept for the life of the process; later calls return
	 * the same instance and ignore their argument.
	 */
	public static synchronized PersistenceManager getInstance(Context context) {
		if (instance == null) {
			synchronized (PersistenceManager.class) {
				if (instance == null) {
					instance = new PersistenceManager(context, "vts_db", null,
							1);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {

		// The notification table's names come from Constants; every column is TEXT and none is a
		// key, so identical notifications can be stored twice.
		database.execSQL("CREATE TABLE IF NOT EXISTS "
				+ Constants.GCMDetails_Table + "(" + Constants.Clm_msgtouser
				+ " TEXT," + Constants.Clm_contentToUser + " TEXT,"
				+ Constants.Clm_currenttime + " TEXT,"
				+ Constants.Clm_alertToUser + " TEXT,"
				+ Constants.Clm_deviceId + " TEXT)");

		database.execSQL("CREATE TABLE LocationDetails(DeviceId VARCHAR(20),  DisplayName VARCHAR(20), DeviceType VARCHAR(20),"
				+ "DateTime VARCHAR(50),Latitude VARCHAR(20),Longitude VARCHAR(20),Heading VARCHAR(50),SpeedKPH VARCHAR(50),"
				+ "ACStatus VARCHAR(20),TotalDistance VARCHAR(20),Ignition VARCHAR(20),Status VARCHAR(20),"
				+ "Address VARCHAR(32),Vehicle_Type VARCHAR(20), Acstatus1 VARCHAR(20), temperature VARCHAR(20), PRIMARY KEY (DeviceId,DateTime)) ");
		// After every insert for a device, deletes that device's rows outside its 10 greatest
		// DateTime values, compared as text; an 11th insert drops the row with the smallest
		// DateTime string.
		database.execSQL("CREATE TRIGGER t1 after insert on LocationDetails begin DELETE FROM LocationDetails WHERE DeviceId=NEW.DeviceId AND DateTime NOT IN (SELECT DateTime FROM LocationDetails WHERE DeviceId=NEW.DeviceId ORDER BY DateTime DESC LIMIT 10); end;");

	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

	}

	/**
	 * columnName is passed as SQLite's null-column hack; the result is the new row id, or -1 if
	 * the insert failed.
	 */
	public long insertValues(SQLiteDatabase db, String tableName,
			String columnName, ContentValues contentValues) {
		return db.insert(tableName, columnName, contentValues);
	}

	public Cursor readValues(SQLiteDatabase db, String tableName,
			String colums[], String where, String args[], String q1, String q2,
			String limit) {
		return db.query(tableName, colums, where, args, q1, q2, limit);
	}

	/**
	 * Runs raw SQL with bound arguments and moves to the first row before returning, so callers
	 * can read that row without calling moveToFirst.
	 */
	public Cursor readValues(SQLiteDatabase db, String query, String[] s) {
		Cursor c = db.rawQuery(query, s);
		c.moveToFirst();
		return c;

	}

	public int deleteValues(SQLiteDatabase db, String tableName,
			String whereClause, String args[]) {
		return db.delete(tableName, whereClause, args);
	}

	/**
	 * Sets the address of the LocationDetails row whose DateTime equals lt and whose DeviceId
	 * equals deviceId, and returns the number of rows changed, 0 or 1 given the primary key.
	 */
	public int updateValues(SQLiteDatabase db, String tableName,
			String address, String deviceId, String lt) {

		ContentValues cv = new ContentValues();
		cv.put(Constants.Address_Column, address);

		String[] whereArgs = { lt, deviceId };
		int recordsUpdated = db.update(Constants.LocationDetails_Table, cv,
				"DateTime=? AND DeviceId=?", whereArgs);
		return recordsUpdated;

	}

	public SQLiteDatabase getWriteHandle() {
		try {
			// A closed handle is reopened, and a read-only one is closed and replaced by a
			// writable one; on SQLiteException the stack trace is printed and the previous handle,
			// possibly null or closed, is returned.
			if ((db == null) || !db.isOpen()) {
				db = getWritableDatabase();
			} else if (db.isReadOnly()) {
				closeDBHandle();
				db = getWritableDatabase();
			}
		} catch (SQLiteException sqe) {
			sqe.printStackTrace();
		}
		return db;
	}

	public SQLiteDatabase getReadHandle() {
		try {
			if ((db == null) || !db.isOpen()) {
				db = getReadableDatabase();
			} else if (!db.isReadOnly()) {
				db = getReadableDatabase();
			}
		} catch (SQLiteException sqe) {
			sqe.printStackTrace();
		}
		return db;
	}

	/**
	 * Closes the shared handle, which every caller of getWriteHandle or getReadHandle holds.
	 */
	public void closeDBHandle() {
		try {
			if (db != null)
				if (db.isOpen())
					db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void closeCursor(Cursor cursor) {
		try {
			if (cursor != null)
				if (!cursor.isClosed())
					cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
