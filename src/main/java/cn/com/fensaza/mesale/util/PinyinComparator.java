/*
 * Orders customers by their sort letter through the shared compareLetters rule, which
 * PinyinContacts also uses.
 */
package cn.com.fensaza.mesale.util;

import java.util.Comparator;

import cn.com.fensaza.mesale.entity.table.Customer;

/**
 * 客户按排序字母 A-Z 排列，"#" 排在最后
 */
public class PinyinComparator implements Comparator<Customer> {

	@Override
	public int compare(Customer o1, Customer o2) {
		return compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}

	/**
	 * 比较两个排序字母：字母按 A-Z，"#"（以及没有字母的）排在字母之后
	 */
	static int compareLetters(String l1, String l2) {
		// matches needs the whole string to be one uppercase letter, so "a", "AB", "#" and null
		// all fall into the trailing group.
		boolean other1 = l1 == null || !l1.matches("[A-Z]");
		boolean other2 = l2 == null || !l2.matches("[A-Z]");
		// Everything in the trailing group compares equal, so their relative order is whatever the
		// sort algorithm keeps.
		if (other1 && other2) {
			return 0;
		}
		if (other1) {
			return 1;
		}
		if (other2) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
