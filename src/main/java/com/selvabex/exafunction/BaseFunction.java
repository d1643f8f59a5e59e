package com.selvabex.exafunction;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the screen functions of this package; they keep their values in one preferences file.
 */
public class BaseFunction {

	protected static final String PREF_NAME = "exafunction";

	protected SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
