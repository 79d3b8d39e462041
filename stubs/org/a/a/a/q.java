// Thin class under the name the code uses (charset detection), handing on to net.sourceforge.jchardet:jchardet.
package org.a.a.a;

/**
 * Stand-in for the renamed charset detection observer (jchardet's nsICharsetDetectionObserver):
 * h hands the detected charset name to it.
 */
public interface q {
	void a(String charset);
}
