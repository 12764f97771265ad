package cn.com.fensaza.mesale.entity.javabean;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母，供 A-Z 排序和字母索引使用。
 * GB2312 一级汉字（0xB0A1-0xD7F9）按拼音排列，按编码所在区段即可得到拼音首字母；
 * 二级汉字及 GB2312 以外的字符无法这样判断，原样保留。
 */
public class CharacterParser {

	/** 各首字母在 GB2312 中第一个汉字的编码，最后一项为一级汉字结束编码 + 1 */
	private static final int[] GB_CODES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
			0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
			0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };

	/** 与 GB_CODES 的区段一一对应（拼音没有 i、u、v 开头的字） */
	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
			'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 一个字符的拼音首字母（小写）；英文字母转小写；其他字符原样返回
	 */
	private char getFirstLetter(char ch) {
		if (ch < 128) {
			return Character.isLetter(ch) ? Character.toLowerCase(ch) : ch;
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(ch).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return ch;
		}
		if (bytes.length != 2) {
			return ch;
		}
		int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		for (int i = 0; i < LETTERS.length; i++) {
			if (code >= GB_CODES[i] && code < GB_CODES[i + 1]) {
				return LETTERS[i];
			}
		}
		return ch;
	}

	/**
	 * 字符串转成拼音首字母串，如 "张三" 得 "zs"，"Tom" 得 "tom"；null 得空串
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			buffer.append(getFirstLetter(chs.charAt(i)));
		}
		return buffer.toString();
	}
}
