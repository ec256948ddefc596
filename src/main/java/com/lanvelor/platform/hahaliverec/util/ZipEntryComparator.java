package com.lanvelor.platform.hahaliverec.util;

import java.util.Comparator;
import java.util.zip.ZipEntry;

final class ZipEntryComparator implements Comparator {
	@Override
	public int compare(Object obj0, Object obj1) {
		return compareNames((ZipEntry) obj0, (ZipEntry) obj1);

	}

	public int compareNames(ZipEntry file0, ZipEntry file1) {

		if (file0 == null || file1 == null) {
			return 0;
		}

		return file0.getName().compareToIgnoreCase(file1.getName());
	}

}
