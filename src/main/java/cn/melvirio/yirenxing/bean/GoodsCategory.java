/*
 * Serializable goods category with an id, a title and a boolean checked flag.
 */
package cn.melvirio.yirenxing.bean;

import java.io.Serializable;

public class GoodsCategory implements Serializable{
    public String id;
    public boolean isChecked;
    public String title;
}
