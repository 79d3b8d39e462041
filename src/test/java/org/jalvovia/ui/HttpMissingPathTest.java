package org.jalvovia.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpMissingPathTest extends HttpTestBase {

	@Test
	public void missingPathGetsNotFound() throws Exception {
		startService();
		assertEquals(404, open("/no/such/file.txt").getResponseCode());
	}
}
