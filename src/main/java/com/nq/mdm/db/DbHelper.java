/*
 * Manages the app's SQLite database through SQLiteOpenHelper. getInstance keeps one cached helper
 * on mdm.db and rebuilds it only when a different application context is passed. The framework
 * calls onCreate on a fresh file and onUpgrade when the stored version is below 14. onCreate
 * builds each table with CREATE TABLE IF NOT EXISTS and an autoincrement _id key, so onUpgrade
 * reuses it to add tables that an older file lacks. Columns added to tables that already exist
 * reach old files only through explicit ALTER statements in onUpgrade.
 */
package com.nq.mdm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens the named app database and creates its tables the first time: the eight provider tables
 * and, from version 14, the tables of the DAO layer (com.nq.mdm.dao, com.nq.mdm.db).
 */
public final class DbHelper extends SQLiteOpenHelper
{
	/**
	 * This version is stored in the database file: a file with a lower stored version triggers
	 * onUpgrade, and a fresh file triggers onCreate. Raising it is how schema changes reach
	 * installed databases.
	 */
	private static final int DATABASE_VERSION = 14;

	/**
	 * Cached helper returned by getInstance, guarded by the class lock that getInstance is
	 * synchronized on.
	 */
	private static DbHelper instance;
	/**
	 * The context the cached helper was built with, compared by reference to decide whether to
	 * rebuild it.
	 */
	private static Context instanceContext;

	/**
	 * Opens the database named by the second argument; calling it directly gives a helper separate
	 * from the one getInstance caches.
	 */
	public DbHelper(Context paramContext, String paramString)
	{
		super(paramContext, paramString, null, DATABASE_VERSION);
	}

	/**
	 * The one helper on mdm.db that MDMProvider and every DAO share.
	 */
	public static synchronized DbHelper getInstance(Context context)
	{
		// Uses the application context when there is one, so an Activity passed in is not held by
		// the static field; for example, two Activities of the same app resolve to one context and
		// get the same helper.
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A different context object, compared by identity, leads to a new helper on mdm.db.
		if (instance == null || instanceContext != appContext)
		{
			instance = new DbHelper(appContext, "mdm.db");
			instanceContext = appContext;
		}
		return instance;
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		// Each table is built as its own statement because execSQL runs a single statement; the
		// buffer is replaced before the next table.
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS POLICY_HISTORY");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sql.append(",FLOW_NUM TEXT");
		sql.append(",PRIORITY INTEGER");
		sql.append(",ORGIN_ID TEXT");
		sql.append(",NAME TEXT");
		sql.append(",DATA TEXT");
		sql.append(",TYPE INTEGER");
		sql.append(")");
		// Logs the full statement under the DBHelper tag before running it; every table below
		// repeats this log-then-exec pair.
		Log.d("DBHelper","exec sql:" + sql.toString());
		db.execSQL(sql.toString());
		
		sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS POLICY_INFO");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sql.append(",FLOW_NUM TEXT");
		sql.append(",DESC TEXT");
		sql.append(",NAME TEXT");
		sql.append(",IS_REMOVABLE TEXT");
		sql.append(",REMOVAL_PWD TEXT");
		sql.append(")");
		Log.d("DBHelper","exec sql:" + sql.toString());
		db.execSQL(sql.toString());
		
		sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS VPN_LIST");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sql.append(",NAME TEXT");
		sql.append(",TYPE TEXT");
		sql.append(",SERVER TEXT");
		sql.append(",USER_NAME TEXT");
		sql.append(",PWD TEXT");
		sql.append(",STATUS TEXT");
		sql.append(",REMEMBER_PWD TEXT");
		sql.append(")");
		Log.d("DBHelper","exec sql:" + sql.toString());
		db.execSQL(sql.toString());
		
		sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS CERT_HISTORY");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sql.append(",CERT_ID TEXT");
		sql.append(",CERT_NAME TEXT");
		sql.append(",CERT_TYPE TEXT");
		sql.append(")");
		Log.d("DBHelper","exec sql:" + sql.toString());
		db.execSQL(sql.toString());
		
		sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS DATA_MANAGE");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sql.append(",DOC_ID TEXT");
		sql.append(",DOC_TYPE INTEGER");
		sql.append(",DEPLOY_TYPE INTEGER");
		sql.append(",URL TEXT");
		sql.append(",MD5 TEXT");
		sql.append(",DIR TEXT");
		sql.append(",DATE TEXT");
		sql.append(",NAME TEXT");
		// A file upgraded from version 9 gets this column from the ALTER in onUpgrade instead,
		// because IF NOT EXISTS skips a table that is already there.
		sql.append(",SIZE INTEGER");
		sql.append(",PKG_NAME TEXT");
		sql.append(",VERSION TEXT");
		sql.append(")");
		Log.d("DBHelper","exec sql:" + sql.toString());
		db.execSQL(sql.toString());
		
		sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS MSG");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sql.append(",FLOW_NUM TEXT");
		sql.append(",DATE TEXT");
		sql.append(",TYPE INTEGER");
		sql.append(",MSG TEXT");
		sql.append(")");
		Log.d("DBHelper","exec sql:" + sql.toString());
		db.execSQL(sql.toString());
		
		sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS LOC_PATH");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		// TIME is the only REAL column; latitude and longitude are stored as text.
		sql.append(",TIME REAL");
		sql.append(",LATITUDE TEXT");
		sql.append(",LONGITUDE TEXT");
		sql.append(")");
		Log.d("DBHelper","exec sql:" + sql.toString());
		db.execSQL(sql.toString());
		
		sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS LOC_PATH_CONFIG");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sql.append(",CONFIG INTEGER");
		sql.append(")");
		Log.d("DBHelper","exec sql:" + sql.toString());
		db.execSQL(sql.toString());
		
		// Version 14: the tables of the DAO layer.
		sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS APP_STRATEGY");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sql.append(",STRATEGY_NO INTEGER");
		sql.append(",STRATEGY_TYPE INTEGER");
		sql.append(",NAME TEXT");
		sql.append(",ALARM_FREQUENCY INTEGER");
		sql.append(")");
		Log.d("DBHelper","exec sql:" + sql.toString());
		db.execSQL(sql.toString());
		
		sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS APP_ITEM");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		// These are plain integer columns with no foreign key to APP_STRATEGY, so deleting a
		// strategy row does not touch the items that refer to it.
		sql.append(",STRATEGY_ID INTEGER");
		sql.append(",STRATEGY_NO INTEGER");
		sql.append(",STRATEGY_TYPE INTEGER");
		sql.append(",APP_ID INTEGER");
		sql.append(",VERSION TEXT");
		sql.append(",PKG_NAME TEXT");
		sql.append(",APP_NAME TEXT");
		sql.append(")");
		Log.d("DBHelper","exec sql:" + sql.toString());
		db.execSQL(sql.toString());
		
		sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS VIOLATION");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sql.append(",VIOLATION_ID INTEGER");
		sql.append(",CONDITION_TYPE INTEGER");
		sql.append(",CONDITION_ID INTEGER");
		sql.append(",CONDITION_VALUE TEXT");
		sql.append(",PROCESS_STRATEGY_ID INTEGER");
		sql.append(")");
		Log.d("DBHelper","exec sql:" + sql.toString());
		db.execSQL(sql.toString());
		
		sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS PROCESS_STRATEGY");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		// VIOLATION_ID and PROCESS_STRATEGY_ID also appear in VIOLATION; nothing in the schema
		// links the two tables, so matching their rows is left to queries.
		sql.append(",VIOLATION_ID INTEGER");
		sql.append(",PROCESS_STRATEGY_ID INTEGER");
		sql.append(",PROCESS_ACTION_ID INTEGER");
		sql.append(",PROCESS_DELAY_TIME INTEGER");
		sql.append(",PROCESS_VALUE TEXT");
		sql.append(",PROCESS_STATUS INTEGER");
		sql.append(")");
		Log.d("DBHelper","exec sql:" + sql.toString());
		db.execSQL(sql.toString());
		
		sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS PUSH_APP");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sql.append(",APP_ID INTEGER");
		sql.append(",REMARK TEXT");
		sql.append(",APP_NAME TEXT");
		sql.append(",URL TEXT");
		sql.append(",VERSION TEXT");
		sql.append(")");
		Log.d("DBHelper","exec sql:" + sql.toString());
		db.execSQL(sql.toString());
		
		sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS INSTALL_RECORD");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sql.append(",APP_ID INTEGER");
		sql.append(",PKG_NAME TEXT");
		sql.append(",S_CLASS INTEGER");
		sql.append(")");
		Log.d("DBHelper","exec sql:" + sql.toString());
		db.execSQL(sql.toString());
		
		sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS BROWSER_URL");
		sql.append("(");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sql.append(",URL TEXT");
		sql.append(",LIST_ID TEXT");
		sql.append(",LIST_TYPE INTEGER");
		sql.append(")");
		Log.d("DBHelper","exec sql:" + sql.toString());
		db.execSQL(sql.toString());

	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int olderVersion, int newer)
	{
		// Only a file at exactly version 9 gets the column: 9 to 14 runs the ALTER and then
		// onCreate, while 12 to 14 runs only onCreate.
		if(olderVersion==9 && newer>=10){
			db.execSQL("ALTER TABLE DATA_MANAGE ADD COLUMN  SIZE INTEGER");
		}
		// tables are created only when missing, so this also adds new ones
		onCreate(db);
	}
}
