/*
 * Serializable detail response. It holds an error string, a payload of String detail fields, and a
 * list of Actives groups for the timeline content.
 */
package cn.melvirio.yirenxing.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetails implements Serializable{
	private static final long serialVersionUID = 1L;
	public String error;
	public DataBean data;
	public List<Actives> content;

	public static class DataBean implements Serializable{
		private static final long serialVersionUID = 1L;
		public String price;//价格

		public String title;// 标题

		public String playing_time;//有效时间

		/**
		 * One statement declaring fifteen String fields; the blank lines and trailing comments
		 * inside it do not end the declaration.
		 */
		public String	address,

				l_adress,
	 				l_wei,
				member_id,
				l_jing,
	 				bao_time,

				 awei,
	 				ajing,
	 				dress_size,

				apply_status,//申请状态


				user_id,
	 				back_reason,
	 				member_time,
				sogral,
				path;//详细路径
	}
}
