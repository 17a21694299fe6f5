/*
 * Decodes an image file at a reduced power-of-two sample size, so large photos load as smaller
 * bitmaps.
 */
package cn.melvirio.yirenxing.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageSizeUtil {

	/** 按要求的宽高取样解码图片，避免大图占满内存 */
	public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass reads only the image size and allocates no pixels.
		BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;
		// The sample size doubles while both halved sides stay at or above the request. For
		// 4000×3000 at 1000×1000 it stops at 2, because 4000/4 = 1000 passes but 3000/4 = 750
		// fails, so the image decodes at about 2000×1500.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
