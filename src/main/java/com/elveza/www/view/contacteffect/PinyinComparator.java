/*
 * Orders BrandSort entries for the grouped list: "#" entries after all others, then by sort
 * letter, then by the initials of the name.
 */
package com.elveza.www.view.contacteffect;

import java.util.Comparator;

/**
 * 按首字母A-Z排序, "#"排在最后; 首字母相同时按名字的拼音首字母
 */
public class PinyinComparator implements Comparator<BrandSort> {

	@Override
	public int compare(BrandSort o1, BrandSort o2) {
		boolean other1 = "#".equals(o1.getSortLetters()), other2 = "#".equals(o2.getSortLetters());
		if (other1 != other2) {
			// Exactly one side is "#", and that side goes last.
			return other1 ? 1 : -1;
		}
		int result = o1.getSortLetters().compareTo(o2.getSortLetters());
		if (result != 0) {
			return result;
		}
		CharacterParser parser = CharacterParser.getInstance();
		// Ties are broken on the name initials, ignoring case.
		return parser.getSelling(o1.getName()).compareToIgnoreCase(parser.getSelling(o2.getName()));
	}
}
