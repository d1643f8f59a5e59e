/*
 * Wraps the greenDAO User table behind a lazily created singleton. The constructor opens a cursor
 * over all users sorted by name, and addUser requeries it after inserting. addUser deletes every
 * row first, so after an add the table holds just that user. getUser takes the name saved in
 * MyPreference and returns the oldest row with that name, or null.
 */
package com.selvabex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvabex.base.App;
import com.selvabex.greendao.User;
import com.selvabex.greendao.UserDao;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class GreenDaoManager {

	private Cursor cursor;
	
	public static GreenDaoManager manager;

    /**
     * Synchronized so two threads cannot both see null and each build a manager with its own
     * cursor.
     */
    public static synchronized GreenDaoManager getInstance() {
    	if(manager == null){
    		manager = new GreenDaoManager();
    	}
        return manager;
    }
	
	public GreenDaoManager() {
		String textColumn = UserDao.Properties.Name.columnName;
        // COLLATE LOCALIZED is Android SQLite's locale-aware collation, so names sort by the
        // device locale.
        String orderBy = textColumn + " COLLATE LOCALIZED ASC";
        cursor = getDb().query(getUserDao().getTablename(), getUserDao().getAllColumns(), null, null, null, null, orderBy);
	}

	private UserDao getUserDao(){
		App app = (App)App.getApp().getApplicationContext();
		return app.getDaoSession().getUserDao();
	}
	
	private SQLiteDatabase getDb(){
		App app = (App)App.getApp().getApplicationContext();
		return app.getDb();
	}
	
	/**
	 * Only logs the username of the oldest user with this name; nothing is returned or stored.
	 */
	public void search(String name) {
		if(name==null || name.equals("")){
			Log.e("zxx", "db query user : name==null || \"\"");
		}else{
	        // users with this name, oldest first
	        Query<User> query = getUserDao().queryBuilder().where(UserDao.Properties.Name.eq(name)).orderAsc(UserDao.Properties.Date).build();
	        List<User> users = query.list();
	        
	        if(users != null && !users.isEmpty()){
	        	Log.e("zxx", "search : " + users.get(0).getUsername());
	        }
		}
        // enable logging for debugging
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }
	
	public void addUser(User user) {
		// Runs before the null check, so passing null still wipes the table.
		clearUser();
		if(user==null){
			Log.e("zxx", "db add user : user==null");
		}else{			
			getUserDao().insert(user);
			// Refreshes the constructor's cursor so it sees the newly inserted row.
			cursor.requery();
		}
    }
	
	public User getUser(){
		User result = null;
		
		MyPreference pre = MyPreference.getInstance(App.getApp().getApplicationContext());
		User user = pre.getUserInfo();
		String name = user.getName();
		// getUserInfo fills missing keys with "", so with no saved user the name is empty and this
		// branch only logs.
		if(name==null || name.equals("")){
			Log.e("zxx", "db query user : name==null || \"\"");
		}else{
	        // users with this name, oldest first
	        Query<User> query = getUserDao().queryBuilder().where(UserDao.Properties.Name.eq(name)).orderAsc(UserDao.Properties.Date).build();
	        List<User> users = query.list();
	        // No match falls through to the final return with result still null.
	        if(users==null || users.size()==0){
	        }else {
	        	result = users.get(0);
	        	return result;
			}
		}
        // enable logging for debugging
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
        return result;
	}
	
	public void clearUser(){
		getUserDao().deleteAll();
	}
}
