package com.selvabex.loadImage;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.selvabex.asycn.AsycnImageLoad;

/**
 * Shows pictures in ImageViews through the app's ImageLoader (AsycnImageLoad): a web address, a
 * path of a file on the device, or a drawable; with rounded corners when made with corner true.
 */
public class ImageLoadHepler {

	/**
	 * Corner radius of rounded pictures, in dp.
	 */
	private static final int CORNER_DP = 8;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	public ImageLoadHepler(Context context, boolean corner) {
		if (corner) {
			imageLoader = AsycnImageLoad.getForCornerImageLoader(context);
			int radius = (int) (CORNER_DP * context.getResources().getDisplayMetrics().density);
			options = new DisplayImageOptions.Builder().cloneFrom(AsycnImageLoad.getDeflautOptions())
					.displayer(new RoundedBitmapDisplayer(radius)).build();
		} else {
			imageLoader = AsycnImageLoad.getDefaultImageLoader(context);
			options = AsycnImageLoad.getDeflautOptions();
		}
	}

	/**
	 * Shows the picture at uri; an absolute file path ("/...") is read from the device.
	 */
	public void display(String uri, ImageView imageView) {
		if (uri != null && uri.startsWith("/")) {
			uri = ImageDownloader.Scheme.FILE.wrap(uri);
		}
		imageLoader.displayImage(uri, imageView, options);
	}

	/**
	 * Shows the drawable resource resId.
	 */
	public void display(int resId, ImageView imageView) {
		imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(resId)), imageView, options);
	}
}
