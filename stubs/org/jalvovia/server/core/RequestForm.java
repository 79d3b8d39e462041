// Thin class under the name the code uses, handing on to org.simpleframework:simple.
package org.jalvovia.server.core;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.http.Form;
import org.simpleframework.http.Part;

/**
 * Stand-in for the renamed server library's form: hands on to org.simpleframework.http.Form.
 */
public final class RequestForm {

	private final Form form;

	RequestForm(Form form) {
		this.form = form;
	}

	/** Every part of a multipart body, in order. */
	public List<UploadPart> getParts() {
		List<UploadPart> parts = new ArrayList<UploadPart>();
		for (Part part : form.getParts())
			parts.add(new UploadPart(part));
		return parts;
	}
}
