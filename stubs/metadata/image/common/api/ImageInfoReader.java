// Thin class under the name the code uses, handing on to org.apache.sanselan:sanselan.
package metadata.image.common.api;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import mediaextract.org.apache.sanselan.common.e;

import org.apache.sanselan.ImageReadException;

/**
 * Stand-in for the renamed image library's parser type (org.apache.sanselan.ImageParser, sanselan
 * 0.97-incubator): the metadata (EXIF and the like) and the image info of a file.
 */
public interface ImageInfoReader {

	e getMetadata(File file) throws ImageReadException, IOException;

	ImageDetails getImageInfo(File file, Map params) throws ImageReadException, IOException;
}
