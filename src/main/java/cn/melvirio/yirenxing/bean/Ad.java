/*
 * Advertisement record made of string fields plus the integers sid and src; finalize only defers
 * to the superclass.
 */
package cn.melvirio.yirenxing.bean;

public class Ad {
	public String 	id,
					title,
					img,
				    content,
				 	time,
				 	type,
					goodsid,
				   skip_id;
    public int sid;
    public int src;
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
}
