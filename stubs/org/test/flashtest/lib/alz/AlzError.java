// Written here, as no registry serves it: part of the reader of .alz archives (see AlzArchive).
package org.test.flashtest.lib.alz;

/**
 * Errors of the ALZ reader AlzArchive (see there).
 */
public enum AlzError {
	ERR_NONE, ERR_NOT_ALZ_FILE, ERR_CORRUPTED_FILE, ERR_EXTRACT_FAILED
}
