/*
 * Orders City objects by firstN, putting "#" after every letter, and breaks ties by the full
 * pinyin string. Both fields must be non-null.
 */
package cn.melvirio.yirenxing.utils.slider;

import cn.melvirio.yirenxing.bean.City;

import java.util.Comparator;

/**
 * 按首字母 A-Z 排序城市，"#" 排在最后；同一字母内按全拼排序
 */
public class PinyinComparator implements Comparator<City> {

	@Override
	public int compare(City o1, City o2) {
		if (o1.firstN.equals(o2.firstN)) {
			return o1.pinyin.compareTo(o2.pinyin);
		}
		// Comparing "#" with "A" gives 1 here and -1 in the reverse order, so "#" always sorts
		// last.
		if (o1.firstN.equals("#")) {
			return 1;
		}
		if (o2.firstN.equals("#")) {
			return -1;
		}
		return o1.firstN.compareTo(o2.firstN);
	}
}
