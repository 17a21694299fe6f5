/*
 * Turns a Bitmap into a single-line Base64 string of its JPEG encoding, built entirely in memory.
 */
package cn.melvirio.yirenxing.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class PotoCast {

	/** 图片压缩为 JPEG 后转 Base64 */
	public static String imgToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 80 of 100 trades some detail for a smaller upload string.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
