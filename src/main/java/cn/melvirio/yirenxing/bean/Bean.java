/*
 * Serializable response wrapper with an error string and a nested data type that declares no
 * fields of its own.
 */
package cn.melvirio.yirenxing.bean;

import java.io.Serializable;

public class Bean implements Serializable {
	private static final long serialVersionUID = 1L;
	public DataBean data;
	public String error;

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
	}
}
