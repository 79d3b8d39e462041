/*
 * Line source that groups line positions into pages of 1000 and keeps at most three TextIndex
 * pages, most recently used first. Each page is backed by a file in the viewer's temp directory,
 * named by its page number. onLine finds or creates the page and has it fill the given slice.
 */
package org.test.flashtest.viewer.text.LongText;

import java.io.File;
import java.util.LinkedList;

final class LinePageCache implements LineCallback {

    final ActText text;
    LinkedList pages;

    LinePageCache(ActText parent) {
        text = parent;
        pages = new LinkedList();
    }

    @Override
    public final void onLine(TextSlice textSlice, int position) {
        int offset = position / 1000;
        int index = 0;
        TextIndex found = null;
        for (TextIndex thisIndex : (LinkedList<TextIndex>) pages) {
            if (thisIndex.pageNumber != offset) {
                index++;
            } else {
                // Moving a hit to the front keeps eviction in least-recently-used order; the loop
                // breaks right after the change, so the altered list is not iterated further.
                if (index > 0) {
                    pages.remove(index);
                    pages.addFirst(thisIndex);
                }
                found = thisIndex;
                break;
            }
        }

        if (found != null) {
            found.fillLine(textSlice, position - offset * 1000);
        } else {
            // Drops pages from the tail, the least recently used, until there is room for one
            // more.
            while (pages.size() >= 3) {
                pages.removeLast();
            }
            TextIndex newIndex = new TextIndex(offset, new File(text.tempDir, String.format("%d", offset)));
            pages.addFirst(newIndex);
            newIndex.fillLine(textSlice, position - offset * 1000);
        }
    }
}
