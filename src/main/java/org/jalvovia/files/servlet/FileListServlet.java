package org.jalvovia.files.servlet;

import org.jalvovia.files.FileRequestHandler;
import org.simpleframework.http.Request;
import org.simpleframework.http.Response;
import org.simpleframework.http.core.Container;

/**
 * Lists a folder of the storage as a web page.
 */
public final class FileListServlet implements Container
{
	private final FileRequestHandler owner;

	public FileListServlet(FileRequestHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void handle(Request request, Response response)
	{
		owner.sendListing(request, response);
	}
}
