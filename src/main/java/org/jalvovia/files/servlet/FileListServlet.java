package org.jalvovia.files.servlet;

import org.jalvovia.files.FileRequestHandler;
import org.jalvovia.server.core.HttpRequest;
import org.jalvovia.server.core.HttpResponse;
import org.jalvovia.server.core.handler.RequestHandler;

/**
 * Lists a folder of the storage as a web page.
 */
public final class FileListServlet implements RequestHandler
{
	private final FileRequestHandler owner;

	public FileListServlet(FileRequestHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response)
	{
		owner.sendListing(request, response);
	}
}
