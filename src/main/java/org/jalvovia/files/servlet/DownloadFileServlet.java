package org.jalvovia.files.servlet;

import org.jalvovia.files.FileRequestHandler;
import org.jalvovia.server.core.HttpRequest;
import org.jalvovia.server.core.HttpResponse;
import org.jalvovia.server.core.handler.RequestHandler;

/**
 * Sends a file of the storage to the browser.
 */
public final class DownloadFileServlet implements RequestHandler
{
	private final FileRequestHandler owner;

	public DownloadFileServlet(FileRequestHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response)
	{
		owner.sendFile(request, response);
	}
}
