/*
 * Selectable activity type with an id, a name, an image URL and a default image resource int.
 */
package cn.melvirio.yirenxing.bean;

public class ActiveType{
	public String id;
	public String name;
	public String imgurl;
	public int imagesoure;//默认图片
	public boolean isselect;
}
