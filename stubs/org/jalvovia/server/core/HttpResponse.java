// Thin class under the name the code uses, handing on to org.simpleframework:simple.
package org.jalvovia.server.core;

import java.io.IOException;
import java.io.OutputStream;

import org.simpleframework.http.Response;

/**
 * Stand-in for the renamed server library's response: hands on to
 * org.simpleframework.http.Response. The headers go out on the first write; the response ends on
 * close(), which may come from another thread after the handler returned. Bytes past a set
 * Content-Length are dropped by the library.
 */
public final class HttpResponse {

	private final Response response;

	public HttpResponse(Response response) {
		this.response = response;
	}

	public void setCode(int code) {
		response.setCode(code);
	}

	public void setText(String text) {
		response.setText(text);
	}

	public void setContentType(String type) {
		response.set("Content-Type", type);
	}

	/** Replaces the header. */
	public void setValue(String name, String value) {
		response.set(name, value);
	}

	/** Adds one more value of the header. */
	public void addValue(String name, String value) {
		response.add(name, value);
	}

	public void setInteger(String name, int value) {
		response.set(name, value);
	}

	/** An HTTP date (RFC 1123). */
	public void setDate(String name, long date) {
		response.setDate(name, date);
	}

	public OutputStream getOutputStream() throws IOException {
		return response.getOutputStream();
	}

	/** Ends the response; a second call does nothing. */
	public void close() throws IOException {
		response.close();
	}
}
