/*
 * Tracks one transfer's byte counts and start time, which callers update through the public
 * fields, and derives speed, percent, elapsed time and a time estimate from them on demand.
 */
package org.jalvovia.files;

/**
 * Infos about the status of an up/download
 */
public final class TransferStats
{
    final FileRequestHandler owner;
    public long totalBytes;
    public long transferredBytes;
    /**
     * Set when the object is built, so all timings count from construction.
     */
    public long startTime;
    public boolean aborted;

    public TransferStats(FileRequestHandler owner)
	{
        this.owner = owner;
        totalBytes = 0;
        transferredBytes = 0;
        startTime = System.currentTimeMillis();
        aborted = false;
    }

    public TransferStats(FileRequestHandler owner, int size)
	{
        this.owner = owner;
        totalBytes = size;
        transferredBytes = 0;
        startTime = System.currentTimeMillis();
        aborted = false;
    }

    public final String getSpeed()
    {
        long millis = System.currentTimeMillis() - startTime;
        String text;

        if ( millis != 0 )
        {
            // Bytes times 1000 over milliseconds gives bytes per second: 512000 bytes after 2000
            // ms yields 256000. The zero check avoids dividing when the speed is queried in the
            // same millisecond as construction.
            long kbPerSecond = (transferredBytes * 1000) / millis;
            text = FileRequestHandler.formatSize(kbPerSecond) + "/s";
        }
        else
        {
            text = "n/a";
        }

        return text;
    }

    public final int getPercent()
    {
        // Multiplying before dividing keeps integer precision: 50 of 200 bytes gives 25, and an
        // unknown total reports 0.
        return (totalBytes == 0 ? 0 : (int)((transferredBytes * 100) / totalBytes));
    }

    public final String getElapsedTime()
    {
        long millis = System.currentTimeMillis() - startTime;
        long seconds = millis / 1000;
        final long SIXTY = 60L;
        String text;

        // Under a minute the text is zero-padded seconds such as 07s; from 60 s on it is minutes
        // and padded seconds, so 125 s gives 2:05m.
        if ( (seconds - SIXTY) >= 0 )
        {
            if ( seconds % SIXTY >= 10 ) {
                text = "" + (seconds / SIXTY) + ":" + (seconds % SIXTY) + "m";
            } else {
                text = "" + (seconds / SIXTY) + ":0" + (seconds % SIXTY) + "m";
            }
        }
        else
        {
            if ( seconds < 10 ) {
                text = "0" + seconds + "s";
            } else {
                text = "" + seconds + "s";
            }
        }

        return text;
    }

    public final String getRemainingTime()
    {
        if ( transferredBytes == 0 )
            return "n/a";

        long millis = System.currentTimeMillis() - startTime;
        // Scales elapsed time by totalBytes over transferredBytes, which gives the time for the
        // whole transfer at the rate so far: 10 s with 25 of 100 bytes gives 40 s, formatted like
        // the elapsed time.
        long seconds = millis * totalBytes / transferredBytes / 1000;
        final long SIXTY = 60L;
        String text;

        if ( (seconds - SIXTY) >= 0 )
        {
            if ( seconds % SIXTY >= 10 ) {
                text = "" + (seconds / SIXTY) + ":" + (seconds % SIXTY) + "m";
            } else {
                text = "" + (seconds / SIXTY) + ":0" + (seconds % SIXTY) + "m";
            }
        }
        else
        {
            if ( seconds < 10 ) {
                text = "0" + seconds + "s";
            } else {
                text = "" + seconds + "s";
            }
        }
        
        return text;
    }
}
