/*
 * Ranking entry of string fields, plus a double gra_rola and an integer gra_num.
 */
package cn.melvirio.yirenxing.bean;

public class RangeItem {
	
	public String uid,
				margin,
				 grade,
				 nickname,
				 gra_grade,
				 gra_rank,
			     commsion,
			     photo;
	public double gra_rola;
	public int gra_num;
}
