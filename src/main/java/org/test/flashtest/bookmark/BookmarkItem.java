/*
 * Immutable holder for a bookmark's id, folder path and display name.
 */
package org.test.flashtest.bookmark;

/**
 * One row of TB_BOOKMARK_INFO: a bookmarked folder and its name.
 */
public final class BookmarkItem {

	public final int id;
	public final String path;
	public final String name;

	public BookmarkItem(int id, String path, String name) {
		this.id = id;
		this.path = path;
		this.name = name;
	}
}
