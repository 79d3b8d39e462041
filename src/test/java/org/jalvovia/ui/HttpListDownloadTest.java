package org.jalvovia.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpListDownloadTest extends HttpTestBase {

	@Test
	public void listsSortedFolderAndDownloadsExactBytes() throws Exception {
		File dir = new File(storage, "share");
		new File(dir, "zsub").mkdirs();
		byte[] big = bytes(5000);
		Files.write(new File(dir, "a.bin").toPath(), big);
		Files.write(new File(dir, "b.txt").toPath(), new byte[] { 'h', 'i' });
		startService();

		String bySize = get("/share/?sort=2");
		assertTrue(bySize.indexOf("zsub/") < bySize.indexOf("b.txt"));
		assertTrue(bySize.indexOf("b.txt") < bySize.indexOf("a.bin"));
		String bySizeDown = get("/share?sort=-2");
		assertTrue(bySizeDown.indexOf("zsub/") < bySizeDown.indexOf("a.bin"));
		assertTrue(bySizeDown.indexOf("a.bin") < bySizeDown.indexOf("b.txt"));

		HttpURLConnection conn = open("/share/a.bin");
		assertEquals(200, conn.getResponseCode());
		assertEquals("application/octet-stream", conn.getContentType());
		assertArrayEquals(big, read(conn.getInputStream()));
	}
}
