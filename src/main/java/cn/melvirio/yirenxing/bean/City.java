/*
 * City entry with an id, a name, pinyin, two initial-letter strings and its list of towns.
 */
package cn.melvirio.yirenxing.bean;

import java.util.List;

public class City {
    public String id;
    public String name;
    public String pinyin;
    public String firstN;
    public String firstL;
    public List<Town> townList;
}
