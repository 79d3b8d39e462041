/*
 * Background search of a text file that records the 0-based number of every line containing the
 * query and lets the viewer step through the hits. doInBackground reads the file with the viewer's
 * encoding and strips tag markers the same way TextListAdapter does. It lowercases both sides
 * unless the search is case-sensitive and publishes progress on each hit and at the end. On the UI
 * thread the first hit scrolls the viewer and each update rewrites the status text; nextMatch and
 * previousMatch cycle through the hits with wraparound. cancelSearch only sets a flag, which the
 * read loop checks at every line.
 */
package org.test.flashtest.viewer.text.LongText;

import android.os.AsyncTask;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Vector;

import org.sellatec.filemanager.R;
import org.test.flashtest.fileutil.BomAwareReader;
import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.state.Settings;

final class SearchTask extends AsyncTask {

    final ActText owner;

    private boolean cancelled;
    /**
     * Line numbers in file order. Vector methods are synchronized; the worker appends here while
     * the UI callbacks read the size and entries.
     */
    private Vector matches;
    /**
     * -1 means no hit is selected yet; it is shown to the user as currentIndex + 1.
     */
    private int currentIndex;

    private SearchTask(ActText search, byte unused) {
        cancelled = false;
        matches = new Vector();
        currentIndex = -1;
        owner = search;
    }
    
    SearchTask(ActText searchPage) {
        this(searchPage, (byte) 0);
    }

    /**
     * Any out-of-range index, -1 included, gives -1, which callers take as nothing to scroll to.
     */
    private int matchAt(int idx) {
        return (idx < 0 || idx >= matches.size()) ? -1 : ((Integer) matches
                .get(idx)).intValue();
    }

    /**
     * pathAndQuery[0] is the file path and [1] the query; a missing file leaves the match list
     * empty.
     */
    private Void searchInBackground(String pathAndQuery[]) {
        if (cancelled) {
            cancel(true);
        } else {
            File f = new File(pathAndQuery[0]);
            String query = pathAndQuery[1];
            if (f.exists()) {
                if (!Settings.getInstance().searchCaseSensitive) {
                    query = query.toLowerCase();
                }
                LineNumberReader lnr = null;
                try {
                    lnr = new LineNumberReader(new BomAwareReader(new FileInputStream(f), owner.encoding));
                    String s = null;
                    // Counts lines from 0, so each stored value is the list position passed to
                    // scrollTo.
                    int pos = 0;
                    do {
                        // End of file or cancellation publishes one last update so the status is
                        // refreshed before the task ends.
                        if ((s = lnr.readLine()) == null || cancelled) {
                            publishProgress();
                            break;
                        }

                        String buf = "";
                        int last = 0;
                        int bp = 0;
                        do {
                            // Keeps text between markers and skips each marker plus the three
                            // characters after it, so markers can neither make nor block a match.
                            bp = s.indexOf(TextListAdapter.TAG_MARKER, last);
                            if (bp == -1) {
                                if (last < s.length()) {
                                    buf += s.substring(last, s.length());
                                }
                                break;
                            }
                            if (bp > last) {
                                buf += s.substring(last, bp);
                            }
                            // Example: "ab", marker, "c12", "xyz" becomes "abxyz".
                            last = bp + TextListAdapter.TAG_MARKER.length() + 3;
                        } while (true);

                        if (!Settings.getInstance().searchCaseSensitive) {
                            buf = buf.toLowerCase();
                        }

                        if (buf.contains(query)) {
                            matches.add(Integer.valueOf(pos));
                            publishProgress();
                        }
                        pos++;
                    } while (true);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    String msg = owner.getString(R.string.error_outof_memory_textviewer);
                    owner.showToast(msg, false);
                } finally {
                    if (lnr != null) {
                        try {
                            lnr.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after a finished, failed or cancelled read.
                    FileHelper.collectGarbage();
                }

                if (cancelled) {
                    // Turns the flag into AsyncTask cancellation, so onPostExecute is not called
                    // for a cancelled run.
                    cancel(true);
                }
            }
        }
        return null;
    }

    private void updateStatus() {
        int count = matches.size();
        // The format gets the match count, the 1-based current index and the count again.
        String status = String.format(owner.getString(R.string.searchFound), new Object[] {
                Integer.valueOf(count), Integer.valueOf(currentIndex + 1), Integer.valueOf(count)
        });
        owner.searchResultView.setText(status);
    }

    public final void cancelSearch() {
        cancelled = true;
    }

    public final void nextMatch() {
        // With fewer than two hits there is nothing to move to; a single hit was already selected
        // by onProgressUpdate.
        if (matches.size() >= 2) {
            // Wraps around: with 3 hits, index 2 goes to 0, and in previousMatch index 0 goes to
            // 2.
            if (currentIndex + 1 >= matches.size()) {
                currentIndex = 0;
            } else {
                currentIndex++;
            }
            int line = matchAt(currentIndex);
            if (line >= 0) {
                owner.scrollTo(line);
            }
            updateStatus();
        }
    }

    public final void previousMatch() {
        if (matches.size() >= 2) {
            if (currentIndex - 1 < 0) {
                currentIndex = matches.size() - 1;
            } else {
                currentIndex--;
            }
            int line = matchAt(currentIndex);
            if (line >= 0) {
                owner.scrollTo(line);
            }
            updateStatus();
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return searchInBackground((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // After a cancel the status text is left as it was, but the progress view is hidden in
        // every case.
        if (!cancelled && !isCancelled()) {
            updateStatus();
        }
        owner.progressView.setVisibility(View.GONE);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Resetting to -1 lets the first published hit trigger the automatic scroll.
        currentIndex = -1;
        owner.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void onProgressUpdate(Object[] params) {
        if (!cancelled) {
            // Only the first hit scrolls the viewer; later hits only update the count.
            if (currentIndex == -1 && matches.size() > 0) {
                currentIndex = 0;
                int line = matchAt(currentIndex);
                if (line >= 0) {
                    owner.scrollTo(line);
                }
            }
            updateStatus();
        }
    }
}
