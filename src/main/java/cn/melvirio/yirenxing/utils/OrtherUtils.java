/*
 * Turns a month number into its Chinese name for display. Only 1 to 12 produce a name.
 */
package cn.melvirio.yirenxing.utils;

public class OrtherUtils {

    public static String getChineneMonth(int month){
        String monthStr = "";
        // There is no default case, so 0, 13 or a negative month leave monthStr as "" and callers
        // get an empty label rather than an exception. Example: 11 returns "十一月份".
        switch (month){
            case 1:
                monthStr = "一月份";
                break;
            case 2:
                monthStr = "二月份";
                break;
            case 3:
                monthStr = "三月份";
                break;
            case 4:
                monthStr = "四月份";
                break;
            case 5:
                monthStr = "五月份";
                break;
            case 6:
                monthStr = "六月份";
                break;
            case 7:
                monthStr = "七月份";
                break;
            case 8:
                monthStr = "八月份";
                break;
            case 9:
                monthStr = "九月份";
                break;
            case 10:
                monthStr = "十月份";
                break;
            case 11:
                monthStr = "十一月份";
                break;
            case 12:
                monthStr = "十二月份";
                break;
        }
        return  monthStr;
    }
}
