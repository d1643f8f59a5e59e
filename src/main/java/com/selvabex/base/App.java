/*
 * Creates the greenDAO database "user-db" and one session on start, and keeps a static reference
 * to itself so code without a Context reaches them through App.getApp().
 */
package com.selvabex.base;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.selvabex.greendao.DaoMaster;
import com.selvabex.greendao.DaoSession;

/**
 * The application: opens the user database and keeps its greenDAO session.
 */
public class App extends Application {

	/**
	 * Set in onCreate, so it is null before the Application has been created.
	 */
	private static App app;

	private SQLiteDatabase db;

	private DaoSession daoSession;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "user-db", null);
		// The database is opened on the main thread during startup.
		db = helper.getWritableDatabase();
		daoSession = new DaoMaster(db).newSession();
	}

	public static App getApp() {
		return app;
	}

	public DaoSession getDaoSession() {
		return daoSession;
	}

	public SQLiteDatabase getDb() {
		return db;
	}
}
