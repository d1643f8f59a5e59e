/*
 * Reads and writes a few user settings in a private SharedPreferences file: class ids, a student
 * id and a user record's fields. Getters return "" or -1 when a key is absent, and each setter
 * commits synchronously.
 */
package com.selvabex.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvabex.greendao.User;

public class MyPreference {
	/**
	 * Static and set only by the first constructor call, so the first Context passed in decides
	 * which preferences every instance uses.
	 */
	private static SharedPreferences mPreferences;

	private static MyPreference instance;

	public MyPreference(Context context) {
		if (mPreferences == null) {
			mPreferences = context.getSharedPreferences("my_sharepreference", Context.MODE_PRIVATE);
		}
	}

	/**
	 * Returns the shared MyPreference instance.
	 * @param context
	 * @return MyPreference
	 */
	public static MyPreference getInstance(Context context) {
		if (instance == null) {
			instance = new MyPreference(context);
		}
		return instance;
	}
	
	public void setClassid(String classid){
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putString("classid", classid);
		// commit writes to storage before returning, so a following read sees the value.
		mEditor.commit();
	}
	
	public String getClassid(){
		return mPreferences.getString("classid", "");
	}
	
	public void setMomentClassid(String classid){
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putString("momentclassid", classid);
		mEditor.commit();
	}
	
	public String getMomentClassid(){
		return mPreferences.getString("momentclassid", "");
	}
	
	public User getUserInfo(){
		// Builds a new User on each call; absent keys yield "" and role_id -1, so the result is
		// never null even when nothing was saved.
		User user = new User();
		user.setSession_key(mPreferences.getString("session_key", ""));
		user.setIdU(mPreferences.getString("id", ""));
		user.setUsername(mPreferences.getString("username", ""));
		user.setName(mPreferences.getString("name", ""));
		user.setHeadPic(mPreferences.getString("headPic", ""));
		user.setPwd(mPreferences.getString("pwd", ""));
		// The role_id key is read into the fxid field here and written from it in setUserInfo.
		user.setFxid(mPreferences.getInt("role_id", -1));
		
		return user;
	}
	
	public void setUserInfo(User user){
		SharedPreferences.Editor mEditor = mPreferences.edit();
		// A null value passed to putString removes the key, so getUserInfo then reads it back as
		// "".
		mEditor.putString("session_key", user.getSession_key());
		mEditor.putString("id", user.getIdU());
		mEditor.putString("username", user.getUsername());
		mEditor.putString("name", user.getName());
		mEditor.putString("headPic", user.getHeadPic());
		mEditor.putString("pwd", user.getPwd());
		mEditor.putInt("role_id", user.getFxid());
		
		mEditor.commit();
	}

	/**
	 *  set student id in SharedPreferences
	 * @param str_stuid
	 */
	public void setStuId(String str_stuid) {
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putString("stuid", str_stuid);
		mEditor.commit();
	}

	public String getStuId() {
		return mPreferences.getString("stuid", "");
	}
}
