/*
 * Orders contacts by sort letter using the same rule as PinyinComparator.compareLetters.
 */
package cn.com.fensaza.mesale.util;

import java.util.Comparator;

import cn.com.fensaza.mesale.entity.table.Contacts;

/**
 * 联系人按排序字母 A-Z 排列，"#" 排在最后
 */
public class PinyinContacts implements Comparator<Contacts> {

	@Override
	public int compare(Contacts o1, Contacts o2) {
		return PinyinComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}
}
