package org.jalvovia.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.jalvovia.files.ServletRouter;
import org.simpleframework.transport.connect.Connection;
import org.simpleframework.transport.connect.SocketConnection;
import org.simpleframework.util.thread.Scheduler;

/**
 * Runs the web server on ServerConfig.port while the service lives; each request goes to the
 * ServletRouter. The screens registered in HandlerRegistry hear of every start and stop.
 */
public final class HttpServerService extends Service
{
	private static boolean running;

	private Scheduler executor;

	private Connection connection;

	public static boolean isRunning() {
		return running;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		executor = new Scheduler(ServerConfig.getThreadCount());
		final ServletRouter router = new ServletRouter(executor);
		try {
			connection = new SocketConnection(router);
			connection.connect(new InetSocketAddress(ServerConfig.port));
			running = true;
		} catch (IOException e) {
			Log.w(ServerConfig.getServerName(), "cannot start the server on port " + ServerConfig.port, e);
			stopSelf();
		}
		HandlerRegistry.notifyHandlers();
	}

	@Override
	public void onDestroy() {
		running = false;
		try {
			if (connection != null)
				connection.close();
		} catch (IOException e) {
			Log.w(ServerConfig.getServerName(), "cannot stop the server", e);
		}
		executor.stop();
		HandlerRegistry.notifyHandlers();
		super.onDestroy();
	}
}
