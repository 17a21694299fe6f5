/*
 * Launches camera, album or crop activities, each under its own request code, and onActivityResult
 * routes each OK result by that code. The camera result is read from the file in
 * AtyUtils.tempFile, and the album result from the returned content Uri; both are decoded down to
 * about 1000 by 1000. The crop result comes back as a Bitmap extra.
 */
package cn.melvirio.yirenxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.melvirio.yirenxing.utils.AtyUtils;
import cn.melvirio.yirenxing.utils.GetFilePath;
import cn.melvirio.yirenxing.utils.ImageSizeUtil;
import cn.melvirio.yirenxing.utils.PotoCast;

import java.io.File;

/**
 * Picks a picture from the camera or the album, and crops it. A shot or a pick arrives in
 * getImageBitmap(Uri, String, Bitmap); a crop arrives in getImageBitmap(Bitmap).
 */
public abstract class YRBAseImageActivity extends YRBAseActivity {
	/**
	 * The three codes must differ, because onActivityResult tells the sources apart only by them.
	 */
	private static final int CAMERA_REQUEST_CODE = 8;
	private static final int ALBUM_REQUEST_CODE = 4;
	private static final int CROP_REQUEST_CODE = 9;

	/** 拍照或选图的结果 */
	public abstract void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap);

	/** 裁剪的结果 */
	public abstract void getImageBitmap(Bitmap imageBitmap);

	public void selectPicFromCamera() {
		AtyUtils.getCaptrueImage(this, CAMERA_REQUEST_CODE);
	}

	public void selectPicFromAlbum() {
		AtyUtils.getNativeImage(this, ALBUM_REQUEST_CODE);
	}

	/**
	 * 裁剪图片，裁剪结果以 Bitmap 返回到 getImageBitmap(Bitmap)
	 */
	public void cuttingImage(boolean scale, Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", scale);
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// return-data makes the crop activity put the resulting Bitmap in the "data" extra, which
		// onActivityResult reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	public String bitmapToBase64(Bitmap bitmap) {
		return PotoCast.imgToBase64(bitmap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results reach no callback.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case CAMERA_REQUEST_CODE:
			// The camera writes to the file given as EXTRA_OUTPUT and returns no image in data, so
			// the result is read from the file set by getCaptrueImage.
			File file = AtyUtils.tempFile;
			if (file != null && file.exists()) {
				String path = file.getAbsolutePath();
				getImageBitmap(AtyUtils.getUriForFile(this, file), path,
						ImageSizeUtil.getSmallBitmap(path, 1000, 1000));
			}
			break;
		case ALBUM_REQUEST_CODE:
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				// The content Uri is turned into a file path because getSmallBitmap decodes from a
				// path.
				String path = GetFilePath.getPhotoPathFromContentUri(this, uri);
				getImageBitmap(uri, path, ImageSizeUtil.getSmallBitmap(path, 1000, 1000));
			}
			break;
		case CROP_REQUEST_CODE:
			if (data != null) {
				getImageBitmap((Bitmap) data.getParcelableExtra("data"));
			}
			break;
		}
	}
}
