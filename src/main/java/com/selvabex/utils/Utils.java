package com.selvabex.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;

/**
 * File and package helpers.
 */
public class Utils {

	/**
	 * Deletes the file at path.
	 */
	public static boolean delteFile(String path) {
		return new File(path).delete();
	}

	/**
	 * Creates the file at path, with its missing parent folders, so a camera can write into it.
	 */
	public static boolean createFile(String path) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		try {
			return file.exists() || file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The name of the file at path, without its folders.
	 */
	public static String getFileName(String path) {
		return new File(path).getName();
	}

	/**
	 * The versionName of this application's manifest.
	 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
