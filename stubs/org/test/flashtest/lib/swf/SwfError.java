// Written here, as no registry serves it: part of the reader of .alz archives (see SwfArchive).
package org.test.flashtest.lib.swf;

/**
 * Errors of the ALZ reader SwfArchive (see there).
 */
public enum SwfError {
	ERR_NONE, ERR_NOT_ALZ_FILE, ERR_CORRUPTED_FILE, ERR_EXTRACT_FAILED
}
