// Thin class under the name the code uses, handing on to org.apache.sanselan:sanselan.
package mediaextract.org.apache.sanselan.formats.jpeg;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import mediaextract.org.apache.sanselan.common.e;
import metadata.image.common.api.ImageDetails;
import metadata.image.common.api.ImageInfoReader;

import org.apache.sanselan.ImageInfo;
import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;

/**
 * Stand-in for the renamed image library's reader that the details use for JPEG, PNG and TIFF files:
 * hands on to org.apache.sanselan.Sanselan (sanselan 0.97-incubator), which picks the format's parser
 * from the file's first bytes. A file that is no image Sanselan knows throws ImageReadException.
 */
public final class c implements ImageInfoReader {

	public e getMetadata(File file) throws ImageReadException, IOException {
		IImageMetadata metadata = Sanselan.getMetadata(file);
		return metadata == null ? null : new e(metadata);
	}

	public ImageDetails getImageInfo(File file, Map params) throws ImageReadException, IOException {
		ImageInfo info = Sanselan.getImageInfo(file, params);
		return info == null ? null : new ImageDetails(info);
	}
}
