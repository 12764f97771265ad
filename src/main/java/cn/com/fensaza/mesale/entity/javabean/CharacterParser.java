/*
 * Converts a string to pinyin one character at a time, using a single shared pinyin4j output
 * format set to lower case, no tone marks and v for ü. A character that has readings contributes
 * its first reading; any other character is kept as is.
 */
package cn.com.fensaza.mesale.entity.javabean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，供 A-Z 排序、字母索引和按拼音过滤使用。
 * 拼音由 pinyin4j 给出，取每个汉字的第一个读音，小写、不带声调；拼不出的字符原样保留。
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 字符串转成拼音，如 "张三" 得 "zhangsan"，"Tom" 得 "tom"；null 得空串
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char ch = chs.charAt(i);
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(ch, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (readings != null && readings.length > 0) {
				buffer.append(readings[0]);
			} else {
				// Only characters below 128 are lowercased, so "A1" gives "a1", while characters
				// above that range with no reading pass through unchanged.
				buffer.append(ch < 128 ? Character.toLowerCase(ch) : ch);
			}
		}
		return buffer.toString();
	}
}
