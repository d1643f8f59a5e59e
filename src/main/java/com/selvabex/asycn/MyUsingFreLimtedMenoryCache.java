package com.selvabex.asycn;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * UsingFreqLimitedMemoryCache that also knows the key of each bitmap it holds (getUriMap), so a
 * displayer given only the bitmap can find its cache key.
 */
public class MyUsingFreLimtedMenoryCache extends UsingFreqLimitedMemoryCache {

	private final Map<Bitmap, String> uriMap = Collections.synchronizedMap(new HashMap<Bitmap, String>());

	public MyUsingFreLimtedMenoryCache(int sizeLimit) {
		super(sizeLimit);
	}

	@Override
	public boolean put(String key, Bitmap value) {
		boolean put = super.put(key, value);
		if (put) {
			uriMap.put(value, key);
		}
		return put;
	}

	@Override
	public void remove(String key) {
		super.remove(key);
		synchronized (uriMap) {
			uriMap.values().removeAll(Collections.singleton(key));
		}
	}

	@Override
	public void clear() {
		super.clear();
		uriMap.clear();
	}

	@Override
	protected Bitmap removeNext() {
		Bitmap bitmap = super.removeNext();
		uriMap.remove(bitmap);
		return bitmap;
	}

	/**
	 * Bitmap to cache key, of the bitmaps this cache holds.
	 */
	public Map<Bitmap, String> getUriMap() {
		return uriMap;
	}
}
