// Written here, as no registry serves it: part of the reader of .alz archives (see SwfArchive).
package org.test.flashtest.lib.swf;

/**
 * One entry of an ALZ archive, as read by SwfArchive (see there).
 */
public class SwfEntry {
	public String name;
	public long size;
	int attributes;
	boolean encrypted;
	int method;
	long crc;
	long packedSize;
	long dataPosition;
}
