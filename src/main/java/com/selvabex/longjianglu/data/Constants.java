/*
 * Upload size caps: 100 * 1024 = 102,400 per file and 4,194,304 per batch.
 */
package com.selvabex.longjianglu.data;

public class Constants {
	/**
	 * 上传单个文件限制
	 */
	public static final int UPLOAD_LIMIT = 100 * 1024;
	
	/**
	 * 一次上传的总限制(文件总体积不能超过4M)
	 */
	public static final long TOTAL_UPLOAD_LIMIT = 4 * 1024 * 1024;
}
