/*
 * UI-thread task that hides the session activity's loading view and shows the given text as a
 * short toast; it touches views, so it must run on the main thread.
 */
package org.test.flashtest.viewer.text.LongText;

import android.view.View;
import android.widget.Toast;

final class ErrorToastRunnable implements Runnable {
    private final String text;
    final TextSession owner;

    ErrorToastRunnable(final TextSession owner, final String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        this.owner.owner.loadingView.setVisibility(View.GONE);
        Toast.makeText(this.owner.owner, this.text, Toast.LENGTH_SHORT).show();
    }
}
