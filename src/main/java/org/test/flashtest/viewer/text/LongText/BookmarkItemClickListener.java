/*
 * Click handler for the bookmark list. It reads the clicked row's uri and lno columns from the
 * activity's cursor and returns them as the result intent's data and an "lno" extra, then finishes
 * the activity.
 */
package org.test.flashtest.viewer.text.LongText;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {

    final ActBookmark activity;

    BookmarkItemClickListener(ActBookmark parent) {
        activity = parent;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
        // The cursor row index equals the list position, so the cursor must stay in step with the
        // list.
        activity.cursor.moveToPosition(position);
        String path = activity.cursor.getString(activity.cursor.getColumnIndex("uri"));
        // One is added to the stored value, e.g. a stored 41 is sent as 42.
        int lno = activity.cursor.getInt(activity.cursor.getColumnIndex("lno")) + 1;
        Intent intent = new Intent();
        intent.setData(Uri.parse(path));
        intent.putExtra("lno", lno);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
