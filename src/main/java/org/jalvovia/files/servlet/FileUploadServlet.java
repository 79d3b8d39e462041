package org.jalvovia.files.servlet;

import org.jalvovia.files.FileRequestHandler;
import org.jalvovia.server.core.HttpRequest;
import org.jalvovia.server.core.HttpResponse;
import org.jalvovia.server.core.handler.RequestHandler;

/**
 * Stores the files of a form upload in the requested folder.
 */
public final class FileUploadServlet implements RequestHandler
{
	private final FileRequestHandler owner;

	public FileUploadServlet(FileRequestHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response)
	{
		owner.receiveUpload(request, response);
	}
}
