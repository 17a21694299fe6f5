/*
 * Plain data holder for a town: id, name and whether it is selected.
 */
package cn.melvirio.yirenxing.bean;

public class Town {
	public String id;
	public String name;
	public boolean select;

	public Town() {
	}

	public Town(String id, String name, boolean select) {
		this.id = id;
		this.name = name;
		this.select = select;
	}
}
