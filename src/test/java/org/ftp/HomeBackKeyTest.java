package org.ftp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;
import org.test.flashtest.StartPageActivity;

/** StartPageActivity.onBackPressed ends the process only when no server runs. */
@RunWith(RobolectricTestRunner.class)
public class HomeBackKeyTest {

	private ServiceController<FTPServerService> service;

	@After
	public void tearDown() {
		if (FTPServerService.isRunning())
			service.destroy();
	}

	@Test
	public void homeBackKeyKeepsProcessWhileServerRuns() {
		service = Robolectric.buildService(FTPServerService.class).create();
		StartPageActivity home = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(home.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		service.destroy();
		home = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
