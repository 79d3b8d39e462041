// Thin class under the name the code uses, handing on to org.simpleframework:simple.
package org.jalvovia.server.core;

import java.io.IOException;
import java.io.InputStream;

import org.simpleframework.http.Part;

/**
 * Stand-in for the renamed server library's multipart part: hands on to
 * org.simpleframework.http.Part.
 */
public final class UploadPart {

	private final Part part;

	UploadPart(Part part) {
		this.part = part;
	}

	public boolean isFile() {
		return part.isFile();
	}

	/** The file name the client sent, or null for a text field. */
	public String getFileName() {
		return part.getFileName();
	}

	/** The part's content only. */
	public InputStream getInputStream() throws IOException {
		return part.getInputStream();
	}
}
