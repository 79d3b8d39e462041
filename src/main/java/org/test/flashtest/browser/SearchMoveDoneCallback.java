/*
 * Completion callback for a move started from the search results. It casts the result to Boolean,
 * shows a toast on success, then reloads the results and empties the file list it was given. The
 * success toast asks the user to run the search again.
 */
package org.test.flashtest.browser;

import android.widget.Toast;

import java.util.ArrayList;

import org.test.flashtest.browser.extras.ExtrasHolder;

/**
 * Finishes a move. The list is refreshed and the shared file list cleared on success, failure or a
 * null result alike.
 */
final class SearchMoveDoneCallback extends ExtrasHolder
{
    /**
     * The caller's list, emptied after every move whatever the outcome, so the next operation
     * starts with no leftover files.
     */
    private final ArrayList files;
    
    final MoveFileCallback owner;
    
    SearchMoveDoneCallback(MoveFileCallback movefilecallback, ArrayList arraylist)
    {
        super();
        owner = movefilecallback;
        files = arraylist;
    }
    
    @Override
    public final void run(Object obj)
    {
        Boolean boolean1 = (Boolean)obj;
        // Only an explicit TRUE counts as success.
        if(boolean1 != null && boolean1.booleanValue())
            Toast.makeText(owner.activity, "succeed to move and you have to search again", Toast.LENGTH_SHORT).show();
        owner.activity.refreshList();
        files.clear();
    }
}
