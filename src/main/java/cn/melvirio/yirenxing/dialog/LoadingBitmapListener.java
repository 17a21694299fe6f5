/*
 * Callback pair reporting whether a bitmap download succeeded or failed.
 */
package cn.melvirio.yirenxing.dialog;

import android.graphics.Bitmap;

public interface LoadingBitmapListener {

	/**
	 * 下载图片成功
	 */
	void loadingBitmapSuccess(Bitmap bitmap);

	/**
	 * 下载图片失败
	 */
	void loadingBitmapFailed();
}
