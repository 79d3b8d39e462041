// Thin class under the name the code uses, handing on to org.apache.sanselan:sanselan.
package metadata.image.common.api;

import org.apache.sanselan.ImageInfo;

/**
 * Stand-in for the renamed image library's image info: wraps org.apache.sanselan.ImageInfo
 * (sanselan 0.97-incubator). toString() is Sanselan's full dump; getConciseInformation() a short
 * summary: format, size, bits per pixel and colour type.
 */
public final class ImageDetails {

	private final ImageInfo info;

	public ImageDetails(ImageInfo info) {
		this.info = info;
	}

	public String getConciseInformation() {
		StringBuilder sb = new StringBuilder();
		sb.append("format : ").append(info.getFormatName()).append('\n');
		sb.append("mime type : ").append(info.getMimeType()).append('\n');
		sb.append("size : ").append(info.getWidth()).append(" x ").append(info.getHeight()).append('\n');
		sb.append("bits per pixel : ").append(info.getBitsPerPixel()).append('\n');
		sb.append("color type : ").append(info.getColorTypeDescription()).append('\n');
		return sb.toString();
	}

	@Override
	public String toString() {
		return info.toString();
	}
}
