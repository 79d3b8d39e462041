package org.jalvovia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;
import org.sellatec.filemanager.R;
import org.test.flashtest.pref.StoragePaths;

@RunWith(RobolectricTestRunner.class)
public class HttpServerScreenTest extends HttpTestBase {

	@Test
	public void screenStartsAndStopsTheServer() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.5"));
		shadowOf(wifi).setConnectionInfo(info);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		HttpServerActivity activity = Robolectric.buildActivity(HttpServerActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// the upload page was unpacked into the web root
		assertTrue(new File(StoragePaths.pluploadDir, "index.html").isFile());
		TextView state = activity.findViewById(R.id.server_state);
		assertEquals("Stopped", state.getText().toString());

		activity.findViewById(R.id.server_toggle).performClick();
		Intent intent = shadowOf(activity).getNextStartedService();
		assertEquals(HttpServerService.class.getName(), intent.getComponent().getClassName());
		service = Robolectric.buildService(HttpServerService.class, intent).create();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(HttpServerService.isRunning());
		assertEquals("Running", state.getText().toString());
		assertEquals("http://192.168.1.5:" + ServerConfig.port + "/",
			((TextView) activity.findViewById(R.id.server_address)).getText().toString());
		new Socket("127.0.0.1", ServerConfig.port).close();

		activity.findViewById(R.id.server_toggle).performClick();
		assertEquals(HttpServerService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(HttpServerService.isRunning());
		assertEquals("Stopped", state.getText().toString());
		try {
			new Socket("127.0.0.1", ServerConfig.port).close();
			throw new AssertionError("port still open");
		} catch (ConnectException expected) {
		}
	}
}
