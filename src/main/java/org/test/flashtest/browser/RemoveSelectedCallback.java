/*
 * After a delete, removes the deleted rows from the search list when the answer is true. It then
 * refreshes the list and clears both selection lists in every case.
 */
package org.test.flashtest.browser;

import java.util.ArrayList;

import org.test.flashtest.browser.extras.ExtrasHolder;

final class RemoveSelectedCallback extends ExtrasHolder
{
    private final ArrayList selectedPaths;
    
    private final ArrayList selectedIndices;
    
    final DeleteConfirmCallback holder;
    
    RemoveSelectedCallback(DeleteConfirmCallback callback, ArrayList indices, ArrayList paths)
    {
        super();
        holder = callback;
        selectedIndices = indices;
        selectedPaths = paths;
    }
    
    @Override
    public final void run(Object obj)
    {
        Boolean boolean1 = (Boolean)obj;
        if(boolean1 != null && boolean1.booleanValue())
        {
            for(int i = 0; i < selectedIndices.size(); i++)
            {
                // Indices must be in ascending order. [2, 5] removes row 2, then row 5 - 1 = 4,
                // which was row 5 before the first removal.
                int j = ((Integer)selectedIndices.get(i)).intValue();
                // every earlier removal shifts the remaining indices down by one
                int k = j - i;
                holder.activity.listedItems.remove(k);
            }
        }
        // Runs for false and null answers too, so the list is redrawn and the selections reset
        // either way.
        holder.activity.refreshList();
        selectedPaths.clear();
        selectedIndices.clear();
    }
}
