/*
 * Serializable user profile response: an error string and a data payload in which every field is a
 * String.
 */
package cn.melvirio.yirenxing.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public DataBean data;
	public String error;

	public static class DataBean implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * Declares 27 String fields; even score, sex and birthday are text, so numeric or date use
		 * needs parsing.
		 */
		public String uid,
					  account,
					  nickname,
					  photo,
					  login,
					  type,
					  grade,
					  status,
					  last_login_time,
					  reg_time,
					  sex,
					  score,
					  score_all,
					  m_cphone,
					  m_cardpic,
					  m_name,
					  margin,
					  qq,
					  invit,
					  invit_id,
					  last_login_ip,
					  reg_ip,
					  m_address,
					  m_zcode,
					  m_zcode_type,
					  commsion,
					  birthday;
	}
}
