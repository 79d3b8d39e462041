package org.jalvovia.files;

import org.jalvovia.files.servlet.DownloadFileServlet;
import org.jalvovia.files.servlet.FileListServlet;
import org.jalvovia.files.servlet.FileUploadServlet;
import org.jalvovia.files.servlet.ServletMapping;
import org.jalvovia.server.core.HttpRequest;
import org.jalvovia.server.core.HttpResponse;
import org.jalvovia.server.core.handler.RequestHandler;
import org.jalvovia.server.util.concurrent.TaskExecutor;

/**
 * 
 * 서버 요청에 따른 최상위 컨트롤
 * 
 * 
 */
public final class ServletRouter implements RequestHandler {

	protected static ServletMapping[] servlets = {
	new ServletMapping("FileListServlet", FileListServlet.class), new ServletMapping("DownloadFileServlet", DownloadFileServlet.class),
			new ServletMapping("FileUploadServlet", FileUploadServlet.class) };

	static TaskExecutor executor;

	/**
	 * Constructor for the ServletRouter object
	 * 
	 */
	public ServletRouter(TaskExecutor executor) {

		ServletRouter.executor = executor;
	}

	/**
	 * Runs the request as a FileTask on the shared executor.
	 */
	@Override
	public final void handle(HttpRequest request, HttpResponse response) {

		FileTask task = new FileTask(request, response);
		executor.execute(task);

	}

}
