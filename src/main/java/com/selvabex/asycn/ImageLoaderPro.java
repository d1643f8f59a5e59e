/*
 * Puts a lookup layer in front of a Universal Image Loader instance. displayImage first checks its
 * own memory cache for a bitmap keyed by URI and target size, then the disc cache, and otherwise
 * hands the request to the wrapped ImageLoader. WrapDisplayer sits in the loader's display step:
 * it runs the real displayer and stores the result in the same memory cache, under the key that
 * uriMap holds for the source bitmap. One instance is shared process-wide. The wrapped loader must
 * already be initialised with a MyUsingFreLimtedMenoryCache.
 */
package com.selvabex.asycn;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Map;

public class ImageLoaderPro {
    final static String TAG = ImageLoaderPro.class.getSimpleName();
    private static ImageLoaderPro instance = null;

    private ImageLoader imageLoader;
    private WrapDisplayer desDisplayer = new WrapDisplayer();

    private MyUsingFreLimtedMenoryCache usingMemoryCache;
    private MemoryCacheAware<String, Bitmap> memoryCache;

    private DiscCacheAware discCacheAware;
    private File cacheDir;

    /**
     * Obtained from the loader's memory cache; WrapDisplayer reads it to find the cache key of a
     * bitmap being displayed.
     */
    private Map<Bitmap, String> uriMap;
    /**
     * 60 * 10 = 600, passed as the disc cache's age limit, which it reads in seconds.
     */
    private static final int MAX_AGE = 60 * 10;// 10分钟
    /**
     * 6 * 1024 * 1024 = 6,291,456, the size limit for the fallback memory cache that displayImage
     * creates.
     */
    private static final int MAX_SIZE = 6 * 1024 * 1024;

    /**
     * The cast needs the loader's memory cache to be a MyUsingFreLimtedMenoryCache, as set up by
     * AsycnImageLoad; any other cache throws ClassCastException.
     */
    private ImageLoaderPro(ImageLoader il, Context context) {
        imageLoader = il;
        cacheDir = StorageUtils.getOwnCacheDirectory(context,
                "UniversalImageLoader/Cache");

        usingMemoryCache = (MyUsingFreLimtedMenoryCache) il.getMemoryCache();
        uriMap = usingMemoryCache.getUriMap();
    }

    /**
     * Only the first call's arguments are used; later calls return the same instance whatever
     * loader or context they pass.
     */
    public static ImageLoaderPro getInstance(ImageLoader il, Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoaderPro(il, context);
                }
            }
        }
        return instance;
    }


    /**
     * Either argument may be null, in which case displayImage creates that default cache on its
     * next call.
     */
    public void setCache(MemoryCacheAware<String, Bitmap> memoryCache, DiscCacheAware discCacheAware) {
        this.memoryCache = memoryCache;
        this.discCacheAware = discCacheAware;
    }

    public WrapDisplayer getDisplayer() {
        return desDisplayer;
    }


    public void displayImage(String p, ImageView iv, DisplayImageOptions df) {

        if (memoryCache == null) {
            memoryCache = new UsingFreqLimitedMemoryCache(MAX_SIZE);
        }
        if (discCacheAware == null) {
            discCacheAware = new LimitedAgeDiscCache(cacheDir, MAX_AGE);
        }
        // The target size comes from the view's own dimensions, falling back to 240 by 400, the
        // same cap as memoryCacheExtraOptions in AsycnImageLoad.
        ImageSize size = ImageSizeUtils.defineTargetSizeForView(iv, 240, 400);

        // The key combines URI and size, so one URI shown at two sizes takes two entries.
        String key = MemoryCacheUtil.generateKey(p, size);

        Bitmap bm = memoryCache.get(key);

        // A recycled bitmap can no longer be drawn, so it is treated as a miss.
        if (bm != null && !bm.isRecycled()) {
            iv.setImageBitmap(bm);
        } else {

            File file = discCacheAware.get(p);
            bm = tryLoadBitmap(file);
            if (bm != null) {
                iv.setImageBitmap(bm);
            } else {
                // When neither cache yields a bitmap, the wrapped loader fetches and displays the
                // image with the given options.
                imageLoader.displayImage(p, iv, df);
            }

        }

    }

    private Bitmap tryLoadBitmap(File file) {
        return null;
    }

    /**
     * setBitmapDisplayer supplies the displayer to delegate to and returns this, so the call can
     * be chained where options are built.
     */
    public class WrapDisplayer implements BitmapDisplayer {
        private BitmapDisplayer disPlayer;

        @Override
        public Bitmap display(Bitmap bitmap, ImageView imageView,
                              LoadedFrom loadedFrom) {
            Bitmap rounded = disPlayer.display(bitmap, imageView, loadedFrom);
            // The lookup uses the incoming bitmap, not the processed one. Bitmaps with no entry in
            // uriMap are still displayed but are not cached.
            String key = uriMap.get(bitmap);
            if (key != null) {
                memoryCache.put(key, rounded);
            }
            return rounded;
        }

        public WrapDisplayer setBitmapDisplayer(BitmapDisplayer displayer) {
            disPlayer = displayer;
            return this;
        }
    }

}
