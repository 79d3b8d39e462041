package org.sellatec.res;

/**
 * Attribute sets read with obtainStyledAttributes by the image viewers' gallery adapters.
 */
public final class Styleable {
	/** The gallery item background of the current theme, read at index 0. */
	public static final int[] GALLERY = { android.R.attr.galleryItemBackground };
}
