package org.jalvovia.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HttpUploadTest extends HttpTestBase {

	@Test
	public void uploadsThroughUploadPageAndFileManagerForm() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.buildActivity(HttpServerActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		File dir = new File(storage, "up");
		dir.mkdirs();
		startService();

		assertTrue(get("/plupload/index.html").contains("action=\"/plupload?fileupload.do\""));
		byte[] first = bytes(3000);
		assertEquals(200, post("/plupload?fileupload.do", "page.bin", first, "dir", dir.getAbsolutePath()).getResponseCode());
		assertArrayEquals(first, Files.readAllBytes(new File(dir, "page.bin").toPath()));

		byte[] second = bytes(20000);
		HttpURLConnection conn = post("/up/", "C:\\docs\\form.bin", second);
		assertEquals(200, conn.getResponseCode());
		assertTrue(new String(read(conn.getInputStream()), "UTF-8").contains("form.bin"));
		assertArrayEquals(second, Files.readAllBytes(new File(dir, "form.bin").toPath()));
	}
}
