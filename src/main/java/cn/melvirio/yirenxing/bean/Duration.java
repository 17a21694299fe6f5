/*
 * Duration option made of a text and a selection flag, both set only through the constructor.
 */
package cn.melvirio.yirenxing.bean;

public class Duration {
    public boolean isSelect;
    public String timeStr;

    public Duration(boolean isSelect, String timeStr) {
        this.isSelect = isSelect;
        this.timeStr = timeStr;
    }
}
