package org.ftp;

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

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;
import org.sellatec.filemanager.R;

@RunWith(RobolectricTestRunner.class)
public class FTPServerScreenTest {

	private ServiceController<FTPServerService> service;

	@After
	public void tearDown() {
		if (FTPServerService.isRunning())
			service.destroy();
	}

	@Test
	public void screenStartsAndStopsTheServer() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.5"));
		shadowOf(wifi).setConnectionInfo(info);
		FTPServerControlActivity activity = Robolectric.buildActivity(FTPServerControlActivity.class).setup().get();
		TextView state = activity.findViewById(R.id.server_state);
		assertEquals("Stopped", state.getText().toString());

		activity.findViewById(R.id.server_toggle).performClick();
		Intent intent = shadowOf(activity).getNextStartedService();
		assertEquals(FTPServerService.class.getName(), intent.getComponent().getClassName());
		service = Robolectric.buildService(FTPServerService.class, intent).create();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(FTPServerService.isRunning());
		assertEquals("Running", state.getText().toString());
		assertEquals("ftp://192.168.1.5:" + FTPServerService.PORT + "/",
			((TextView) activity.findViewById(R.id.server_address)).getText().toString());
		new Socket("127.0.0.1", FTPServerService.PORT).close();

		activity.findViewById(R.id.server_toggle).performClick();
		assertEquals(FTPServerService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(FTPServerService.isRunning());
		assertEquals("Stopped", state.getText().toString());
		try {
			new Socket("127.0.0.1", FTPServerService.PORT).close();
			throw new AssertionError("port still open");
		} catch (ConnectException expected) {
		}
	}
}
