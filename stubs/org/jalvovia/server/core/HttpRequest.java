// Thin class under the name the code uses, handing on to org.simpleframework:simple.
package org.jalvovia.server.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.simpleframework.http.Request;

/**
 * Stand-in for the renamed server library's request: a thin class handing on to
 * org.simpleframework.http.Request (simple 4.1.21).
 */
public final class HttpRequest {

	private final Request request;

	public HttpRequest(Request request) {
		this.request = request;
	}

	/** Languages of Accept-Language, best first; empty when none. */
	public List<Locale> getLocales() {
		return request.getLocales();
	}

	public RequestAddress getAddress() {
		return new RequestAddress(request);
	}

	public String getMethod() {
		return request.getMethod();
	}

	/** A value from the query, a url-encoded body or a text field of a multipart body. */
	public String getParameter(String name) throws IOException {
		return request.getParameter(name);
	}

	public RequestForm getForm() throws IOException {
		return new RequestForm(request.getForm());
	}

	/** The raw body, multipart bodies included. */
	public InputStream getInputStream() throws IOException {
		return request.getInputStream();
	}

	public String getValue(String name) {
		return request.getValue(name);
	}

	public int getContentLength() {
		return request.getContentLength();
	}
}
