/*
 * Reads a single line from a byte stream into a caller's buffer, one byte at a time.
 */
package org.jalvovia.files;

import java.io.IOException;
import java.io.InputStream;

/**
 * reads lines from an input stream
 */
public final class LineReader
{
    private InputStream in;

	public LineReader(InputStream _in)
    {
        in = _in;
    }

	/**
	 * Copies bytes into data from offset until a newline, which is kept, or length bytes, or end
	 * of stream, and returns the count. It returns -1 when the stream ended before any byte and 0
	 * when length is not positive. For length 5 and input ab\ncd it returns 3.
	 */
	public final int readLine(byte[] data, int offset, int length) throws IOException
    {
        int total = 0;

        if ( length > 0 )
        {
            int ch = in.read(); 
    
            while ( ch != -1 )
            {
                data[offset++] = (byte)ch;
                total++;
                if ( ch == '\n' || total == length )
                    break;
    
                ch = in.read(); 
            }

            if ( total <= 0 )
            {
                total = -1;
            }
        }

        return total;
    }
}
