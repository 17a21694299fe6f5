/*
 * Serializable goods or activity record that holds every value as a String, except two latitude
 * and longitude pairs.
 */
package cn.melvirio.yirenxing.bean;

import java.io.Serializable;

public class GoodsIn implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String type;
	public String category_id;
    public String shop_id;
    public String cover_id;
    public String model_id;
	public String status;
	public String title;
	/**
	 * Price and bonus are Strings, so any arithmetic on them needs parsing first.
	 */
	public String price;
	public String bouns;
	public String tel;
	public String official;
	public String sogral;
	public String path;
	public String description;
	public String details;
	public String is_hot;
	public String bao_time;
	public String view;
	public String playing_time;
	public String update_time;
	/**
	 * One statement declaring nineteen more public String fields; the uneven indentation does not
	 * split the list.
	 */
	public String	add_time,
				 	isCollect,
                 	collect_id,
					num,
					l_adress,
					because,
					 xuan,
                    pid,
                    renwu,
    				yaoq,
    shop,
    				address,
    				city,
    				district,
    				province,
    				gxty_id,
    				imgUrl,
    				pay_check,
    				user_id;
    /**
     * activeLat and activeLng are the first coordinate pair; as unassigned double fields they read
     * 0.0.
     */
    public double activeLat,activeLng;
    /**
     * getLat and getLng are a second, separate pair and also default to 0.0 when unset.
     */
    public double getLat,getLng;

}
