/*
 * Mutable record for one row of the file browser, filled in by the directory listing and read by
 * the list adapter when it draws a row.
 */
package org.test.flashtest.browser;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Temporary information about a file.
 */
public final class FileEntry {
    public Bitmap thumbnail;

    public String date;
    public String size;
    public String path;
    public String name;
    public String extension;
    public int fileType;
    public int kind;
    public int childCount;
    public File file;
    public boolean alwaysShown;
    public boolean selected;
    public boolean highlighted;

    public FileEntry(File file) {
        date = "";
        size = "";
        path = "";
        name = "";
        extension = "";
        fileType = 0;
        kind = 0;
        // -1 marks the child count as unknown, and the adapter then hides the size text for the
        // folder.
        childCount = -1;
        alwaysShown = false;
        selected = false;
        highlighted = false;
        this.file = file;
        this.path = file.getAbsolutePath();
        this.name = file.getName();
    }

    /**
     * Always yields a folder entry (kind 2, fileType 0, alwaysShown true) with the given display
     * name and an empty path, which is how the adapter builds its ".." row.
     */
    public FileEntry(File file, int kind, int fileType, boolean alwaysShown, String name) {
        date = "";
        size = "";
        path = "";
        this.name = "";
        extension = "";
        this.fileType = 0;
        this.kind = 0;
        childCount = -1;
        this.alwaysShown = false;
        selected = false;
        highlighted = false;
        this.file = file;
        this.kind = 2;
        this.fileType = 0;
        this.alwaysShown = true;
        this.name = name;
    }
}
