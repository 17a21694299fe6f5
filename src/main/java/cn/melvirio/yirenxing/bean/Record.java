/*
 * Record entry with descriptive strings, an image and an address with latitude and longitude
 * doubles, plus goods name, id, count, price and member strings.
 */
package cn.melvirio.yirenxing.bean;

public class Record {
	public String status,
				username,
				   type,
				   amount,
			       title,
			       endtime,
			       starttime,
			       score,
                   add_time,
				   desc;
	public String img;
	public String address;
	public double lng;
	public double lat;
    public String goodsname,
                  goodsid,
                  goodsnum,
                  goodsprice,
                  member;

}
