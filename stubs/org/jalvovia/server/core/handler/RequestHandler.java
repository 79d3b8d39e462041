// Thin class under the name the code uses, handing on to org.simpleframework:simple.
package org.jalvovia.server.core.handler;

import org.jalvovia.server.core.HttpRequest;
import org.jalvovia.server.core.HttpResponse;

/**
 * Stand-in for the renamed server library's request handler (org.simpleframework.http.core.Container
 * in simple 4.1.21): called once per request on the server's thread.
 */
public interface RequestHandler {

	void handle(HttpRequest request, HttpResponse response);
}
