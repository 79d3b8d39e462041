package org.test.flashtest.browser;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsPSMDetector;
import org.test.flashtest.viewer.text.worker.WaitableThread;

/** 파일 encoding 을 체크하는 스레드 */
final class EncodingDetector extends WaitableThread {
	/**
	 * Volatile because another thread sets it while run() checks it before each read.
	 */
	volatile boolean cancelled = false;

	File file = null;
	final FileBrowserActivity activity;
	String encoding = null;

	public EncodingDetector(final FileBrowserActivity activity, final File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public final void doWork() {
		// Sets the cancel flag; run() sees it before its next read and ends through the error
		// path.
		cancelled = true;
		wake();
	}

	@Override
	public final void run() {
		Context ctx = activity.getApplicationContext();

		try {
			nsDetector detector = new nsDetector(nsPSMDetector.ALL);

			// encoding 을 추정했을때의 callback 설정
			detector.Init(new EncodingListener(this));

			InputStream is = ctx.getContentResolver().openInputStream(Uri.fromFile(file));
			boolean ascii;
			try {
				byte[] buf = new byte[16384];
				ascii = true;
				int totalRead = 0;
				// The loop ends at end of file, once the listener sets encoding, when detector.DoIt
				// returns true, or after 64K bytes have been read. With 16384-byte reads that is
				// four full blocks.
				while (encoding == null) {
					// cancel 됬을때의 처리
					if (cancelled) {
						// Cancelling goes through the catch block, so this message is also shown
						// as a toast.
						throw new Exception("it's cancelled by user.");
					}

					int len = is.read(buf);
					if (len == -1) {
						break;
					}
					// Once one block fails the check, ascii stays false and later blocks are not
					// checked.
					if (ascii) {
						ascii = detector.isAscii(buf, len);
					}
					// if ascii, do not feed
					if (!ascii && detector.DoIt(buf, len, false)) {
						break;
					}
					// read only the first 64K
					totalRead += len;
					if (totalRead >= 65536) {
						break;
					}
				}
				detector.DataEnd();
			} finally {
				is.close();
			}

			// If every block read passed the check, the result is "ASCII".
			if (ascii) {
				encoding = "ASCII";
			}
			// encoding 이 제대로 추정이 안됬다면 가능한 모든 인코딩 정보를 얻어온다.
			String encodings[] = null;
			// A single known encoding is wrapped in a one-element array, so later code handles
			// both cases the same way.
			if (encoding != null) {
				encodings = new String[] { encoding };
			} else {
				encodings = detector.getProbableCharsets();
			}

			Arrays.sort(encodings, new CaseInsensitiveComparator(this));
			// 가능한 인코딩정보들 저장
			activity.detectedEncodings = encodings;

			if (activity.encodingProgress != null) {
				activity.encodingProgress.dismiss();
				activity.encodingProgress = null;
			}

			// 인코딩 정보를 보여준다.
			activity.uiHandler.post(new ShowEncodingDialog(this));

		} catch (Exception e) {
			e.printStackTrace();

			// 에러메시지를 보여준다.
			final String msg = e.getMessage();
			activity.uiHandler.post(new ToastRunnable(this, msg));
		}
	}
}
