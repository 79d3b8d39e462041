// Written here, as no registry serves it: part of the reader of .alz archives (see AlzArchive).
package org.test.flashtest.lib.alz;

/**
 * One entry of an ALZ archive, as read by AlzArchive (see there).
 */
public class AlzEntry {
	public String name;
	public long size;
	int attributes;
	boolean encrypted;
	int method;
	long crc;
	long packedSize;
	long dataPosition;
}
