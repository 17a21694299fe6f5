/*
 * Serializable group of ActiveItem entries under one time string, plus an integer is_edit.
 */
package cn.melvirio.yirenxing.bean;

import java.io.Serializable;
import java.util.List;

public class Actives implements Serializable {
	private static final long serialVersionUID = 1L;
	public String time;
	public List<ActiveItem> text_data;
	public int is_edit;
}
