/*
 * Serializable holder for one task entry: its id, photo, city, date and time strings, plus uid and
 * member_id.
 */
package cn.melvirio.yirenxing.bean;

import java.io.Serializable;

public class ActiveItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String task_id;
    public String task_photo;
    public String task_city;
    public String task_date;
    public String task_time;
    public String uid;
    public String member_id;

}
