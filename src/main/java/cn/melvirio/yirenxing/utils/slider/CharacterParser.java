/*
 * One shared instance that only delegates to PinYin.getPingYin, so it holds no state and returns
 * the same result as calling PinYin directly.
 */
package cn.melvirio.yirenxing.utils.slider;

/**
 * 汉字转拼音
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/** 词组的全拼 */
	public String getSelling(String chs) {
		return PinYin.getPingYin(chs);
	}
}
