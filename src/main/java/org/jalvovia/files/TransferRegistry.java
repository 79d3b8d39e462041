/*
 * Keeps TransferStats per path name in one static Hashtable, whose synchronized methods let
 * several request threads register, look up and remove entries.
 */
package org.jalvovia.files;

import java.util.Hashtable;

/**
 * a class to keep track of ongoing up and downloads.
 */
public final class TransferRegistry
{
    static Hashtable registry = new Hashtable();

    static void unregister(String pathname)
    {
        registry.remove(pathname);
    }

    /**
     * A second register for the same path replaces the earlier stats; Hashtable rejects null keys
     * and values.
     */
    static void register(String pathname, TransferStats stats)
    {
        registry.put(pathname, stats);
    }

    /**
     * Returns null when no transfer is registered for the path.
     */
    static TransferStats lookup(String pathname)
    {
        return (TransferStats)registry.get(pathname);
    }
}
