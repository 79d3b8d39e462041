/*
 * Process-wide bitmap cache that holds values through soft references, so the garbage collector
 * may clear them; getBitmap then returns null, just as for a missing key.
 */
package org.test.flashtest.state;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class BitmapCache {
	public static BitmapCache instance = new BitmapCache();
	public HashMap bitmaps = new HashMap();
	private int count = 0;
	private String[] keys = new String[100];

	private BitmapCache() {}

	public static BitmapCache getInstance() {
		return instance;
	}

	public final Bitmap getBitmap(String key) {
		return bitmaps.containsKey(key) ? (Bitmap)((SoftReference) bitmaps.get(key)).get() : null;
	}

	public final void putBitmap(String key, Bitmap value) {
		// A key is stored and logged only if it is absent or its bitmap was cleared. When the
		// 100-slot log fills, the entries for the 50 oldest logged keys are removed, the newer 50
		// keys move to the front, and count resets to 50.
		if ((!bitmaps.containsKey(key)) || (((SoftReference) bitmaps.get(key)).get() == null)) {
			bitmaps.put(key, new SoftReference(value));
			keys[(this.count++)] = key;
		}
		int N = this.keys.length;
		if (this.count >= N) {
			// drop the older half of the entries
			int M = N / 2;
			for (int i = 0; i < M; i++) {
				bitmaps.remove(keys[i]);
			}
			String[] keysn = new String[N];
			System.arraycopy(keys, M, keysn, 0, M);
			keys = keysn;
			count = M;
		}
	}

	public final void clear() {
		bitmaps.clear();
	}
}
