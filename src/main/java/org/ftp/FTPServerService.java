package org.ftp;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.Collections;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Runs an FTP server over the external storage while the service lives: port PORT, anonymous
 * login (any password) that may read and write.
 */
public final class FTPServerService extends Service
{
	public static final int PORT = 2121;

	private static boolean running;

	/** The control screen, sent an empty message on each start and stop. */
	static Handler listener;

	private FtpServer server;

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
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setPort(PORT);
		serverFactory.addListener("default", listenerFactory.createListener());
		ConnectionConfigFactory config = new ConnectionConfigFactory();
		config.setAnonymousLoginEnabled(true);
		serverFactory.setConnectionConfig(config.createConnectionConfig());
		BaseUser user = new BaseUser();
		user.setName("anonymous");
		user.setHomeDirectory(Environment.getExternalStorageDirectory().getAbsolutePath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		try {
			serverFactory.getUserManager().save(user);
			server = serverFactory.createServer();
			server.start();
			running = true;
		} catch (FtpException e) {
			Log.w("FTPServerService", "cannot start the server on port " + PORT, e);
			stopSelf();
		}
		notifyListener();
	}

	@Override
	public void onDestroy() {
		running = false;
		if (server != null)
			server.stop();
		notifyListener();
		super.onDestroy();
	}

	private static void notifyListener() {
		if (listener != null)
			listener.sendEmptyMessage(0);
	}
}
