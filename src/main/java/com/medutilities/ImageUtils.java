package com.medutilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** Image loading through universal-image-loader (initialised by the application) and bitmap helpers. */
public class ImageUtils {

	/** Loads the image into the view, with rounded corners of that radius in pixels when it is above 0. */
	public static void loadImage(Context context, String url, int radius, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options(radius).build());
	}

	/** As loadImage, showing the default doctor picture while loading and when there is no image. */
	public static void loadDocImage(Context context, String url, int radius, ImageView imageView) {
		// The drawable is looked up by name at run time. getIdentifier returns 0 when this package
		// has no such drawable.
		int defaultImage = context.getResources().getIdentifier("doctor_headicon", "drawable", context.getPackageName());
		ImageLoader.getInstance().displayImage(url, imageView, options(radius).showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage).build());
	}

	public static void loadCircledImage(Context context, String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build());
	}

	private static DisplayImageOptions.Builder options(int radius) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		// A radius of 0 or less shows the image unrounded. It is cached in memory and on disk
		// either way.
		if (radius > 0) {
			builder.displayer(new RoundedBitmapDisplayer(radius));
		}
		return builder;
	}

	/** The bitmap of an image file, null when it cannot be decoded. */
	public static Bitmap decodeBitmapFromImageFile(String path) {
		// A null path gives null without touching the file system. decodeFile also returns null
		// for a file it cannot decode.
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	/** The bitmap cut to a circle of its shorter side, null for none. */
	public static Bitmap getCircledBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// The output is a square of the shorter side. For example, 200x100 gives a 100x100 output.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The circle has to be drawn first, as the mask. SRC_IN then keeps bitmap pixels only
		// where the circle is.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// This centres the bitmap. The longer side gets a negative offset, e.g. (100 - 200) / 2 =
		// -50, which cuts 50 pixels off each end.
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return output;
	}
}
