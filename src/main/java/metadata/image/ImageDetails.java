package metadata.image;

import org.apache.sanselan.ImageInfo;

/**
 * The short summary of an image that the details show: format, size, bits per pixel and colour type,
 * from Sanselan's image info (whose toString() is the full dump).
 */
public final class ImageDetails {

	private ImageDetails() {
	}

	public static String getConciseInformation(ImageInfo info) {
		StringBuilder sb = new StringBuilder();
		sb.append("format : ").append(info.getFormatName()).append('\n');
		sb.append("mime type : ").append(info.getMimeType()).append('\n');
		sb.append("size : ").append(info.getWidth()).append(" x ").append(info.getHeight()).append('\n');
		sb.append("bits per pixel : ").append(info.getBitsPerPixel()).append('\n');
		sb.append("color type : ").append(info.getColorTypeDescription()).append('\n');
		return sb.toString();
	}
}
