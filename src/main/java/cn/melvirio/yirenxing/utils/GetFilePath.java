/*
 * Turns an image Uri from the album into a file path. A file Uri gives its path directly, and a
 * document Uri from external storage or the media provider is mapped to a path or to a MediaStore
 * row. Any other Uri is queried for its DATA column.
 */
package cn.melvirio.yirenxing.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class GetFilePath {

	/** 相册返回的 Uri（含 4.4 的 document Uri）或 file Uri → 文件路径 */
	public static String getPhotoPathFromContentUri(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			// docId 形如 "image:123" 或 "primary:DCIM/a.jpg"
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// Only the part after the colon is used, so "primary:DCIM/a.jpg" maps to the
				// external storage directory + "/DCIM/a.jpg".
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// For "image:123", the MediaStore row with _ID 123 is queried for its path.
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
			}
		}
		return getDataColumn(context, uri, null, null);
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
		// A null cursor or a query with no rows gives null.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
