/*
 * Orders Friend objects by nickName using a Collator for Locale.CHINA, so names sort by that
 * locale's collation rules rather than raw character codes, and names that collate equal compare
 * as 0.
 */
package com.evmeto.message.widget;

import com.evmeto.message.bean.Friend;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class Comparents implements Comparator<Friend> {
	@Override
	public int compare(Friend lhs, Friend rhs) {
		Collator instance = Collator.getInstance(Locale.CHINA);

		if (instance.compare(lhs.nickName, rhs.nickName) < 0) {
			return -1;
		} else if (instance.compare(lhs.nickName, rhs.nickName) > 0) {
			return 1;
		} else {
			return 0;
		}
	}

}
