package org.a.a.a;

/**
 * Stand-in for the renamed charset detection observer (jchardet's nsICharsetDetectionObserver):
 * h hands the detected charset name to it.
 */
public interface q {
	void a(String charset);
}
