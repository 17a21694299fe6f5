/*
 * Builds a pinyin string one char at a time with pinyin4j, using a fresh output format on every
 * call. Each Chinese char becomes its first listed reading, and other chars are copied as they
 * are; for example "北京A" gives "beijingA".
 */
package cn.melvirio.yirenxing.utils.slider;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYin {

	/** 汉字转全拼（小写、不带声调），其他字符原样保留 */
	public static String getPingYin(String inputString) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes the ü vowel as the letter v, so the result stays plain ASCII letters.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder output = new StringBuilder();
		try {
			for (char c : inputString.toCharArray()) {
				String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				// 多音字取第一个读音；非汉字返回 null
				output.append(pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(c));
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// If the format is rejected, the loop stops and whatever has been built so far is
			// returned instead of an exception; a null input still fails earlier, at toCharArray.
			e.printStackTrace();
		}
		return output.toString();
	}
}
