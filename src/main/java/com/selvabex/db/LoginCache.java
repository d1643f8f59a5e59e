/*
 * Keeps one saved login as three strings (account, password, user type) in the private "loginInfo"
 * SharedPreferences file, through static helpers that work from any Context.
 */
package com.selvabex.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class LoginCache {
	
	/**
	 * Returns {account, password, usertype} in that order; a key never saved reads as an empty
	 * string, so before any save all three are empty.
	 */
	public static String[] getLoginInfo(Context context){
		String[] loginInfo=new String[3];
		
		SharedPreferences preference=context
				.getSharedPreferences("loginInfo", Activity.MODE_PRIVATE); 
		loginInfo[0]=preference.getString("account", "");
		loginInfo[1]=preference.getString("password", "");
		loginInfo[2]=preference.getString("usertype", "");
		return loginInfo;
	}
	
	/**
	 * Expects at least three elements in the same order as getLoginInfo returns them; the result
	 * is commit()'s synchronous success flag.
	 */
	public static boolean saveLoginInfo(Context context,String[] loginInfo){
		SharedPreferences preference=context
				.getSharedPreferences("loginInfo", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor=preference.edit();
		editor.putString("account", loginInfo[0]);
		editor.putString("password", loginInfo[1]);
		editor.putString("usertype", loginInfo[2]);
		return editor.commit();
	}
	
	/**
	 * Overwrites the three keys with empty strings rather than removing them, so a later
	 * getLoginInfo reads the same as before any save.
	 */
	public static boolean clear(Context context){
		SharedPreferences preference=context
				.getSharedPreferences("loginInfo", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor=preference.edit();
		editor.putString("account", "");
		editor.putString("password", "");
		editor.putString("usertype", "");
		return editor.commit();
	}
	
}
