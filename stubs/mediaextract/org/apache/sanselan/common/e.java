// Thin class under the name the code uses, handing on to org.apache.sanselan:sanselan.
package mediaextract.org.apache.sanselan.common;

import org.apache.sanselan.common.IImageMetadata;

/**
 * Stand-in for the renamed image library's image metadata: wraps
 * org.apache.sanselan.common.IImageMetadata (sanselan 0.97-incubator); toString() lists its items.
 */
public final class e {

	private final IImageMetadata metadata;

	public e(IImageMetadata metadata) {
		this.metadata = metadata;
	}

	@Override
	public String toString() {
		return metadata.toString();
	}
}
