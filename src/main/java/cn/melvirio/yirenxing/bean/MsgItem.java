/*
 * Serializable message record: message id, owner user id, add time, title and content text.
 */
package cn.melvirio.yirenxing.bean;

import java.io.Serializable;

public class MsgItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public String message_id;
	public String user_id;
    public String add_time;
    public String title;
	public String contentinfo;
}
