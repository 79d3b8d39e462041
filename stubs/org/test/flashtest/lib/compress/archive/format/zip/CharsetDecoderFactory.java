// Thin class under the name the code uses, handing on to org.apache.commons:commons-compress.
package org.test.flashtest.lib.compress.archive.format.zip;

import org.apache.commons.compress.archivers.zip.ZipEncodingHelper;

/**
 * Stand-in for the bundled name decoder factory: hands on to commons-compress ZipEncodingHelper.
 */
public class CharsetDecoderFactory {
	public static CharsetDecoder getCharsetDecoder(String charsetName) {
		return new CharsetDecoder(ZipEncodingHelper.getZipEncoding(charsetName));
	}
}
