/*
 * Builds a Universal Image Loader configuration and hands out the library's shared ImageLoader,
 * initialising it with that configuration only when it is not yet initialised.
 */
package com.selvabex.tools;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoaderCreater {
	public static ImageLoaderConfiguration getDeflautConfiguration(
			Context context) {
		// Load threads run two steps below normal priority. The memory cache is frequency-limited
		// to 6 * 1024 * 1024 = 6,291,456 bytes. Disk cache names are MD5-derived. LIFO loads the
		// most recently requested images first. Images held in memory are sized for at most 240 by
		// 400.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new UsingFreqLimitedMemoryCache(6 * 1024 * 1024))
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
		.memoryCacheExtraOptions(240	,	400)
        .build();
		return config;
	}
	public static ImageLoader getDefaultImageLoader(Context context){
	    ImageLoader imageLoader = ImageLoader.getInstance();
	    // Once the shared instance is initialised, later calls ignore their context and return it
	    // as first configured.
	    if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderCreater.getDeflautConfiguration(context));
		}
	    return imageLoader;
	}	
}
