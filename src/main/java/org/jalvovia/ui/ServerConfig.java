/*
 * Holds static server settings with default values; only the name and the thread count have public
 * getters.
 */
package org.jalvovia.ui;

public final class ServerConfig
{

	public static int getThreadCount() {
		return threadCount;
	}

	public static String getServerName() {
		return serverName;
	}

	protected static String serverName = "Http";

	protected static int threadCount = 2;

	protected static String username = "guest";

	protected static String password = "1234";

	protected static int port = 8080;

}
