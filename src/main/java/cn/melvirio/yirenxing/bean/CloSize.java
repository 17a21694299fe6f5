/*
 * A size label text paired with a boolean selected flag.
 */
package cn.melvirio.yirenxing.bean;

public class CloSize{
    public boolean selected;
    public String sizeText;

}
