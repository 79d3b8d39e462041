package org.jalvovia.files.servlet;

import org.jalvovia.files.FileRequestHandler;
import org.simpleframework.http.Request;
import org.simpleframework.http.Response;
import org.simpleframework.http.core.Container;

/**
 * Stores the files of a form upload in the requested folder.
 */
public final class FileUploadServlet implements Container
{
	private final FileRequestHandler owner;

	public FileUploadServlet(FileRequestHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void handle(Request request, Response response)
	{
		owner.receiveUpload(request, response);
	}
}
