package org.jalvovia.files.servlet;

import org.jalvovia.files.FileRequestHandler;
import org.simpleframework.http.Request;
import org.simpleframework.http.Response;
import org.simpleframework.http.core.Container;

/**
 * Sends a file of the storage to the browser.
 */
public final class DownloadFileServlet implements Container
{
	private final FileRequestHandler owner;

	public DownloadFileServlet(FileRequestHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void handle(Request request, Response response)
	{
		owner.sendFile(request, response);
	}
}
