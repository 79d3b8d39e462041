/*
 * Background thread that guesses a file's character encoding with the Mozilla chardet detector,
 * reading through the content resolver. It stores the result in activity.detectedEncodings, closes
 * the loading dialog and posts an EncodingChooser to the UI handler. A failure posts an
 * ErrorMessageRunnable instead. doWork is the cancel hook, and encoding is the shared result,
 * filled either by the CharsetListener or by the ASCII fallback.
 */
package org.test.flashtest.browser;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsPSMDetector;
import org.test.flashtest.viewer.text.worker.WaitableThread;

/**
 * Detects charset encoding
 */
final class SearchEncodingDetector extends WaitableThread {
	/**
	 * Written by doWork from another thread and polled by run(), so it is volatile to make the
	 * write visible.
	 */
	volatile boolean cancelled = false;
	File file = null;
	/**
	 * Filled in by the listener when the detector settles on one charset. A non-null value stops
	 * the read loop.
	 */
	String encoding = null;
	final SearchActivity activity;

	public SearchEncodingDetector(SearchActivity activity, File file) {
		super();
		this.activity = activity;
		this.file = file;
	}

	@Override
	public final void doWork() {
		// Despite the name, this only requests cancellation. The read loop in run() checks the
		// flag before each block and aborts by throwing, which lands in the catch below.
		this.cancelled = true;
		wake();
	}

	@Override
	public final void run() {
		Context context = activity.getApplicationContext();
		try {
			nsDetector detector = new nsDetector(nsPSMDetector.ALL);
			// The listener is registered before any data is fed, because DoIt may report a result
			// during the loop.
			detector.Init(new CharsetListener(this));

			InputStream in = null;
			try {
				in = context.getContentResolver().openInputStream(Uri.fromFile(file));
				byte[] buffer = new byte[16 * 1024];
				int total = 0;
				boolean check7bit = true;
				int len = -1;
				// The loop ends when the listener sets encoding, at end of stream, when the
				// detector reports done, or after 64 KiB. That is at most four 16 KiB reads.
				while (encoding == null) {
					if (cancelled) {
						throw new Exception("it's cancelled by user.");
					}
					len = in.read(buffer);
					if (len == -1) {
						break;
					} else {
						// Once a block fails this check, the flag stays false and every later
						// block goes only to the detector.
						if (check7bit) {
							check7bit = detector.isAscii(buffer, len);
						}
						if (!check7bit) {
							boolean done = detector.DoIt(buffer, len, false);
							if (done) {
								break;
							}
						}
					}
					total += len;
					if (total >= 64 * 1024) {
						break;
					}
				}
				detector.DataEnd();
				// An empty file also ends up here, because the loop breaks before any check runs.
				// So it is reported as ASCII.
				if (check7bit) {
					encoding = "ASCII";
				}
			} finally {
				if (in != null) {
					in.close();
				}
			}

			String[] list = null;
			if (encoding != null) {
				list = new String[] { encoding };
			} else {
				// With no single answer, the detector's list of candidates is offered instead and
				// the user picks one.
				list = detector.getProbableCharsets();
			}
			// The list is sorted case-insensitively. A single entry is unaffected.
			Arrays.sort(list, new SearchCaseInsensitiveComparator(this));
			activity.detectedEncodings = list;

			// Nulled after dismissal so it is not dismissed a second time.
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
				activity.loadingDialog = null;
			}
			activity.uiHandler.post(new EncodingChooser(this));
		} catch (Exception e) {
			e.printStackTrace();
			String errorMsg = e.getMessage();
			// The message can be null for exceptions created without one. It is passed on as it
			// is.
			activity.uiHandler.post(new ErrorMessageRunnable(this, errorMsg));
		}
	}

}
