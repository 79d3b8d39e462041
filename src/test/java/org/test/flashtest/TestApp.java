package org.test.flashtest;

import org.robolectric.util.ReflectionHelpers;
import org.test.flashtest.worker.RunnableWorker;

/**
 * The app as each test starts it. Android starts the app in a new process, where the worker
 * thread (a static, started once) is new; Robolectric makes the Application anew for every test in
 * one JVM, so the worker is made anew before ImageViewerApp.onCreate runs as it does on a device.
 */
public class TestApp extends ImageViewerApp {

	@Override
	public void onCreate() {
		ReflectionHelpers.setStaticField(ImageViewerApp.class, "worker", new RunnableWorker());
		super.onCreate();
	}
}
