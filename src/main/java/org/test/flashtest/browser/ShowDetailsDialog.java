/*
 * UI-thread step of the details flow. It closes the progress dialog, then shows
 * FileDetailsLoader's title and message in an alert. The alert's icon is the item's thumbnail or
 * the platform info icon.
 */
package org.test.flashtest.browser;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.test.flashtest.state.FileItem;

final class ShowDetailsDialog implements Runnable {
    final FileDetailsLoader loader;
    private final FileItem item;
    private final String title;
    private final String message;

    ShowDetailsDialog(FileDetailsLoader loader, FileItem item, String title, String message) {
        this.loader = loader;
        this.item = item;
        this.title = title;
        this.message = message;
    }

    @Override
    public final void run() {
        loader.activity.dismissProgressDialog();
        Drawable d = null;
        if (item.thumbnail != null) {
            d = new BitmapDrawable(item.thumbnail);
        }
        // d is null only when the item has no thumbnail, so this falls back to the info icon.
        if (d == null) {
            d = loader.activity.getResources().getDrawable(android.R.drawable.ic_dialog_info);
        }
        new AlertDialog.Builder(loader.activity).setIcon(d).setTitle(title)
            .setMessage(message).setPositiveButton(android.R.string.ok, new DialogDismissListener(this)).create().show();
    }
}
