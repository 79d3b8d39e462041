/*
 * Holds one upload part's field name, content type, file name, target file and a text buffer, plus
 * a private copy of its bytes.
 */
package org.jalvovia.files;

import java.io.File;

/**
 * a class to hold some upload data
 */
public final class UploadItem
{
    final FileRequestHandler owner;
    public String fieldName;
	public String contentType;
    public String fileName;
    private byte[] data;
    public File file;
    public StringBuffer buffer;

    public UploadItem(FileRequestHandler owner)
	{
        this.owner = owner;
        fieldName = null;
        contentType = null;
        fileName = null;
        data = null;
        file = null;
        buffer = new StringBuffer(100);
    }

    public final void setData(byte[] d)
    {
        // Copies the array so that later changes by the caller do not reach the stored data; a
        // null argument throws NullPointerException.
        data = new byte[d.length];
        System.arraycopy(d, 0, data, 0, d.length);
    }
}
