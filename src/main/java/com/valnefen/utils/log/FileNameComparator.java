/*
 * Orders File objects by name without regard to case, so app.log sorts before B.log; the raw
 * compare casts both arguments to File and throws on anything else.
 */
package com.valnefen.utils.log;

import java.io.File;
import java.util.Comparator;

/**
 * 比较器在两个日志文件名字上
 */
class FileNameComparator implements Comparator {
	final LogWriter logWriter;
	FileNameComparator(LogWriter logWriter) {
		this.logWriter = logWriter;
	}
	public int compareNames(File lhs, File rhs) {
		return String.CASE_INSENSITIVE_ORDER.compare(lhs.getName(), rhs.getName());
	}
	@Override
	public int compare(Object object1, Object object2) {
		return this.compareNames((File) object1, (File) object2);
	}
}
