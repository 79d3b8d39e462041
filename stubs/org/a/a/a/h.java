// Thin class under the name the code uses (charset detection), handing on to net.sourceforge.jchardet:jchardet.
package org.a.a.a;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

/**
 * Stand-in for the renamed charset detector: a thin class handing on to jchardet's nsDetector
 * (net.sourceforge.jchardet:jchardet).
 */
public class h extends nsDetector {
	private static final nsDetector ASCII_CHECK = new nsDetector();

	/** @param language one of jchardet's nsPSMDetector language constants (0 = all) */
	public h(int language) {
		super(language);
	}

	/** Registers the observer that gets the detected charset name. */
	public void a(final q observer) {
		Init(new nsICharsetDetectionObserver() {
			public void Notify(String charset) {
				observer.a(charset);
			}
		});
	}

	/** True when the first len bytes hold only 7-bit characters. */
	public static boolean a(byte[] buf, int len) {
		return ASCII_CHECK.isAscii(buf, len);
	}

	/** Feeds len bytes; true once the detector has settled on a charset. */
	public boolean a(byte[] buf, int len, boolean dontFeed) {
		return DoIt(buf, len, dontFeed);
	}

	/** Ends the data; a charset still undecided may be reported now. */
	public void a() {
		DataEnd();
	}

	/** The charsets still possible for the data fed so far. */
	public String[] b() {
		return getProbableCharsets();
	}
}
