/*
 * Serializable version-check response: an error string and a payload of id, title, content,
 * addtime and data1 strings.
 */
package cn.melvirio.yirenxing.bean;

import java.io.Serializable;

public class VersionInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public DataBean data;
	public String error;

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;	

		public String id,
					  title,
					  content,
					  addtime,
					  data1;
	}
}
