/*
 * Orders birthdays by next birthday date or by name ignoring case, with the choice fixed at
 * construction. A null item, or a null date or name in the chosen field, sorts before a non-null
 * one, and two nulls compare equal.
 */
package com.belrozo.birthdaymanager;

import java.util.Comparator;
import java.util.Date;

final class BirthdayComparator implements Comparator<Birthday>
{
	private final boolean byDate;

	public BirthdayComparator (boolean sortByDate) {
		byDate = sortByDate;
	}

	@Override
	public final int compare(Birthday o1, Birthday o2) {
		int result = 0;
		if (o1 == null && o2 == null) {
			return 0;
		}
        if (o1 == null) {
			return -1;
		}
        if (o2 == null) {
			return 1;
		}
		if (byDate) {
			Date d1 = o1.birthDate;
			Date d2 = o2.birthDate;

			if (d1 == null && d2 == null) {
				return 0;
			}
			if (d1 == null) {
				return -1;
			}
			if (d2 == null) {
				return 1;
			}
			result = d1.compareTo(d2);
		}
		else {
			String n1 = o1.name;
			String n2 = o2.name;

			if (n1 == null && n2 == null) {
				return 0;
			}
			if (n1 == null) {
				return -1;
			}
			if (n2 == null) {
				return 1;
			}
			result = n1.compareToIgnoreCase(n2);
		}
		return result;
	}
}
