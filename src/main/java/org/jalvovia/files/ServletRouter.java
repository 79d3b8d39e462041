/*
 * Acts as the Simple framework Container: each request is wrapped in a FileTask and handed to a
 * Scheduler, so handle returns without waiting for the work.
 */
package org.jalvovia.files;

import org.jalvovia.files.servlet.DownloadFileServlet;
import org.jalvovia.files.servlet.FileListServlet;
import org.jalvovia.files.servlet.FileUploadServlet;
import org.jalvovia.files.servlet.ServletMapping;
import org.simpleframework.http.Request;
import org.simpleframework.http.Response;
import org.simpleframework.http.core.Container;
import org.simpleframework.util.thread.Scheduler;

/**
 * 
 * 서버 요청에 따른 최상위 컨트롤
 * 
 * 
 */
public final class ServletRouter implements Container {

	/**
	 * Pairs servlet names with their classes.
	 */
	protected static ServletMapping[] servlets = {
	new ServletMapping("FileListServlet", FileListServlet.class), new ServletMapping("DownloadFileServlet", DownloadFileServlet.class),
			new ServletMapping("FileUploadServlet", FileUploadServlet.class) };

	/**
	 * Static, so the most recently constructed router sets the scheduler for every instance;
	 * handle must not run before a router has been constructed.
	 */
	static Scheduler executor;

	/**
	 * Constructor for the ServletRouter object
	 * 
	 */
	public ServletRouter(Scheduler executor) {

		ServletRouter.executor = executor;
	}

	/**
	 * Runs the request as a FileTask on the shared executor.
	 */
	@Override
	public final void handle(Request request, Response response) {

		FileTask task = new FileTask(request, response);
		executor.execute(task);

	}

}
