/*
 * Serializable order record that mixes String fields with numeric values: status, pment, cha,
 * coordinates and distance. It also carries the is_read and is_Shelf flags and a list of image
 * strings. Numeric and boolean fields take their Java defaults until assigned.
 */
package cn.melvirio.yirenxing.bean;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String order_no;
	public String user_id;
    public String catename;
	public String title;
	public String price;
	public String code;
	public String name;
	public String tel;
	public String address;
	/**
	 * Declares two String fields, path and avater, in one statement.
	 */
	public String path,avater;
	public String add_time;
    public String sermessage;
    public String sogral;//评分
    public String serviceuserid;//服务人id
    public String Station_name;
    public String Device_name;
    public String countdown_time;//倒计时时间
    public String curre_time;
    public String stationid;//服务商id

	/**
	 * status is an int, unlike most fields here, and reads 0 when never assigned.
	 */
	public int status;
	public int pment;
    /**
     * lat and lon are doubles and default to 0.0, as does distance further down.
     */
    public double lat,lon;

    public String userremark;
    public String member_id;
    public String is_designate;
    public double distance;
    public String photo;

	public String is_ful;
	/**
	 * is_read defaults to false until assigned.
	 */
	public boolean is_read;
	public int cha;
	public String doortime;
    public String member_time;
	public String apply_status;
    /**
     * orderImg stays null until a list is assigned, so callers must check it before iterating.
     */
    public List<String> orderImg;

    public boolean is_Shelf;
}
