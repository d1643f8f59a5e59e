/*
 * Keeps the Context passed to its constructor; the class argument is not stored, and key starts as
 * null.
 */
package com.selvabex.exafunction;

import android.content.Context;

//计数-->小红点!!!
public class DotCountFunction extends BaseFunction {

	private String key = null;

	private Context context;

	public DotCountFunction(Class<?> clazz, Context context) {
		this.context = context;
	}

}
