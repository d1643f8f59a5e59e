/*
 * Builds Universal Image Loader settings and hands out the library's shared ImageLoader,
 * initialising it on first use. Both configuration methods produce the same setup: a 6 MB
 * MyUsingFreLimtedMenoryCache, MD5-named disc cache files, thread priority 3, LIFO task order and
 * in-memory decoding capped at 240 by 400. ImageLoader.getInstance() returns one shared instance,
 * so whichever getter runs first fixes the configuration. Later calls to either getter return that
 * same loader.
 */
package com.selvabex.asycn;

import android.content.Context;
import android.graphics.Bitmap;

import com.gy.longjianglu2.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class AsycnImageLoad {

    /**
     * configuration for ImageLoader
     */
    public static ImageLoaderConfiguration getDeflautConfiguration(
            Context context) {
        // The memory limit is 6 * 1024 * 1024 = 6,291,456 bytes. With LIFO, the most recently
        // queued request loads first, so the newest views are served before older queued ones.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(3)
                .memoryCache(new MyUsingFreLimtedMenoryCache(6 * 1024 * 1024))
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCacheExtraOptions(240, 400).build();

        return config;
    }

    /**
     * default option for DisplayImageOptions
     */
    public static DisplayImageOptions getDeflautOptions() {
        // The same placeholder is shown while loading, for an empty URI and on failure. RGB_565
        // uses 2 bytes per pixel instead of 4, so a 240 by 400 bitmap takes 192,000 bytes rather
        // than 384,000. IN_SAMPLE_INT downsamples by a whole-number factor while decoding.
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showStubImage(R.drawable.album_default_loading_pic)
                .showImageForEmptyUri(R.drawable.album_default_loading_pic)
                .showImageOnFail(R.drawable.album_default_loading_pic)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        return option;
    }


    public static ImageLoader getDefaultImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Only the first initialisation counts, so a later call cannot swap the configuration of
        // the shared loader.
        if (!imageLoader.isInited()) {
            imageLoader.init(getDeflautConfiguration(context));
        }
        return imageLoader;
    }

    public static ImageLoader getForCornerImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            // Same guard as in getDefaultImageLoader: if the default loader was set up first, this
            // returns it unchanged.
            imageLoader.init(getForCornerConfiguration(context));
        }
        return imageLoader;
    }


    public static ImageLoaderConfiguration getForCornerConfiguration(
            Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(3)
                .memoryCache(new MyUsingFreLimtedMenoryCache(6 * 1024 * 1024))
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCacheExtraOptions(240, 400).build();

        return config;
    }

}
