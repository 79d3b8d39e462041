// Thin class under the name the code uses, handing on to org.simpleframework:simple.
package org.jalvovia.server.core;

import org.simpleframework.http.Request;

/**
 * Stand-in for the renamed server library's request address: hands on to the request line of
 * org.simpleframework.http.Request.
 */
public final class RequestAddress {

	private final Request request;

	RequestAddress(Request request) {
		this.request = request;
	}

	/** The decoded path, starting with '/'. */
	public String getPath() {
		return request.getPath().getPath();
	}

	/** The raw query after '?', or null when there is none. */
	public String getQuery() {
		String target = request.getTarget();
		int pos = target.indexOf('?');
		return pos < 0 ? null : target.substring(pos + 1);
	}
}
