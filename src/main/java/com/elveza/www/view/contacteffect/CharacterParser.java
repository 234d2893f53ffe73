/*
 * Maps text to pinyin initials for sorting. Each non-ASCII char is encoded to GBK and turned into
 * a two-part code, which is looked up in a table of ranges. ASCII chars and chars with no match
 * pass through unchanged.
 */
package com.elveza.www.view.contacteffect;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母: GB2312一级汉字按拼音排列, 由汉字的区位码落在哪个字母的区间得出首字母
 */
public class CharacterParser {
	/** 一级汉字中各字母的第一个字的区位码(啊 芭 擦 ...), 最后一个为一级汉字的结尾 */
	private static final int[] SEC_POS_VALUE = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
			3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	/**
	 * One letter per range in SEC_POS_VALUE, which has one more entry so that i + 1 stays in
	 * bounds. i, u and v never appear.
	 */
	private static final String FIRST_LETTER = "abcdefghjklmnopqrstwxyz";
	private static final Charset GBK = Charset.forName("GBK");
	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/** 单个汉字的拼音首字母(小写); 不是一级汉字时返回原字符 */
	private String convert(char c) {
		byte[] bytes = String.valueOf(c).getBytes(GBK);
		// Only two-byte GBK encodings can be looked up; other chars are returned as they are.
		if (bytes.length != 2) {
			return String.valueOf(c);
		}
		// Each byte minus 160 gives one part of the code. For example, bytes 0xB0 and 0xA1 give
		// (176 − 160) × 100 + (161 − 160) = 1601, which falls in the first range and yields "a".
		int code = ((bytes[0] & 0xff) - 160) * 100 + (bytes[1] & 0xff) - 160;
		for (int i = 0; i < FIRST_LETTER.length(); i++) {
			if (code >= SEC_POS_VALUE[i] && code < SEC_POS_VALUE[i + 1]) {
				return String.valueOf(FIRST_LETTER.charAt(i));
			}
		}
		return String.valueOf(c);
	}

	/** 词组中每个汉字换成拼音首字母, 其他字符不变 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			// Chars below 128 are copied as they are, so Latin letters keep their case.
			buffer.append(c < 128 ? String.valueOf(c) : convert(c));
		}
		return buffer.toString();
	}
}
