/*
 * Holds one image's id, file path, decoded Bitmap and base64 text, all supplied together at
 * construction.
 */
package cn.melvirio.yirenxing.bean;

import android.graphics.Bitmap;

/**
 * 图片的信息类
 *
 */
public class ImageBean {
	public String id;
	public String path;//路径
    public Bitmap bitmap;
    public String base64;

	public ImageBean(String id, String path, Bitmap bitmap, String base64) {
		this.id = id;
		this.path = path;
		this.bitmap = bitmap;
		this.base64 = base64;
	}
}
