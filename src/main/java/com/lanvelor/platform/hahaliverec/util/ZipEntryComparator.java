/*
 * Orders ZipEntry objects by name, ignoring case; a null entry compares as equal to anything.
 */
package com.lanvelor.platform.hahaliverec.util;

import java.util.Comparator;
import java.util.zip.ZipEntry;

final class ZipEntryComparator implements Comparator {
	@Override
	public int compare(Object left, Object right) {
		return compareNames((ZipEntry) left, (ZipEntry) right);

	}

	public int compareNames(ZipEntry left, ZipEntry right) {

		if (left == null || right == null) {
			return 0;
		}

		return left.getName().compareToIgnoreCase(right.getName());
	}

}
