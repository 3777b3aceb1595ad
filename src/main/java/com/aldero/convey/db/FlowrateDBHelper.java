/*
 * SQLiteOpenHelper for "flowrate.db" at version 1 whose create and upgrade hooks do nothing, so
 * the helper itself adds no tables.
 */
package com.aldero.convey.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FlowrateDBHelper extends SQLiteOpenHelper {
	
	private static final int databaseVersion = 1;
	private static final String databaseName = "flowrate.db";

	public FlowrateDBHelper(Context context) {
		super(context, databaseName, null, databaseVersion);
	}

	/**
	 * Lets callers choose another name, cursor factory or version.
	 */
	public FlowrateDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
