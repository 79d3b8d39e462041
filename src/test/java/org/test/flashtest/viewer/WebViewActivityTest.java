/*
 * Checks under Robolectric that opening an SWF file through FileHelper ends in WebViewActivity.
 * That activity loads an HTML page embedding the movie as Flash content with an HTML-escaped file
 * URL, and its info menu shows a dialog with the file's name and size. The movie is a bare header
 * in a temp file whose name holds a space and an ampersand, so both the escaping in the page and
 * the name in the dialog are exercised.
 */
package org.test.flashtest.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.sellatec.filemanager.R;
import org.test.flashtest.fileutil.FileHelper;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Test
	public void swfOpensInSwfviewPageAndShowsItsDetails() throws Exception {
		File swf = new File(Files.createTempDirectory("swf").toFile(), "movie & clip.swf");
		// Eight bytes: an uncompressed SWF signature, then a version byte and four little-endian
		// length bytes, with no body after the header.
		Files.write(swf.toPath(), new byte[] { 'F', 'W', 'S', 10, 30, 0, 0, 0 });
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		FileHelper.openFlashFile(launcher, swf, false);
		// without the Flash player installed a notice comes first; "ignore" goes on to the page
		Dialog notice = ShadowDialog.getLatestDialog();
		if (notice != null && notice.isShowing()) {
			notice.findViewById(R.id.ignoreBtn).performClick();
		}
		// The launcher's started intent is only recorded by its shadow. It is taken back out here
		// and fed to a controller below to build the viewer.
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		// Robolectric's WebView shadow records the last loadDataWithBaseURL call rather than
		// rendering it, so the page HTML can be read back as a string.
		String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("application/x-shockwave-flash"));
		// The path holds a space and an ampersand, so this passes only if the file URL is
		// HTML-escaped in the page.
		assertTrue(html, html.contains(TextUtils.htmlEncode("file://" + swf.getAbsolutePath())));

		shadowOf(activity).clickMenuItem(R.id.showinfo);
		// Polls for up to 10 seconds, both idling the main looper in 10 ms steps and sleeping in
		// real time, until the latest dialog has a message containing "name:".
		long end = System.currentTimeMillis() + 10000;
		Dialog details;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
			details = ShadowDialog.getLatestDialog();
		} while (!(details != null && details.findViewById(android.R.id.message) != null
				&& ((TextView) details.findViewById(android.R.id.message)).getText().toString().contains("name:"))
				&& System.currentTimeMillis() < end);
		String text = ((TextView) details.findViewById(android.R.id.message)).getText().toString();
		assertTrue(text, text.contains("name: movie & clip.swf"));
		assertTrue(text, text.contains("size: "));
	}
}
