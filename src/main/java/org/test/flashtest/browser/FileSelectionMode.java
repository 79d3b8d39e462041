package org.test.flashtest.browser;

/**
 * Represents the mode to be used in launching the {@link FileBrowserActivity file browser}.
 */
enum FileSelectionMode {
	/**
	 * Constant order fixes the ordinal values; reordering changes ordinal() results.
	 */
	FILE_INSERTION, FILE_SELECTION, MULTIPLE_FILE_SELECTION
}
