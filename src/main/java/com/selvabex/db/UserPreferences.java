/*
 * Lazily creates one shared instance over the private "user_preferences" file, using the context
 * from App.getApp(). It reads the stored key and can wipe the file.
 */
package com.selvabex.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvabex.base.App;

/**
 * The user's stored key, sent with the login.
 */
public class UserPreferences {

	private static UserPreferences instance;

	private SharedPreferences mPreferences;

	private UserPreferences(Context context) {
		mPreferences = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that two threads arriving first at once still share a single instance.
	 */
	public static synchronized UserPreferences getInstance() {
		if (instance == null) {
			instance = new UserPreferences(App.getApp());
		}
		return instance;
	}

	/**
	 * Null while nothing is stored.
	 */
	public String getUserPassword() {
		return mPreferences.getString("user_password", null);
	}

	public boolean clearAll() {
		// Removes every entry in the file, not only the key, and writes synchronously. It returns
		// whether the write succeeded.
		return mPreferences.edit().clear().commit();
	}
}
