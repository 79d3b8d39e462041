// Stand-in for the ad service's banner size (see AdView): only the constant the app names.
package com.google.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
