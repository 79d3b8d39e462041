/*
 * Maps a key to a MIME type using a Properties table loaded from the mimetypes raw resource, held
 * through a WeakReference so it is reloaded only after being collected.
 */
package org.test.flashtest.fileutil;

import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Properties;

import org.sellatec.filemanager.R;
import org.test.flashtest.state.Settings;

/**
 * Simple MIME type lookup backed by the mimetypes raw resource.
 */
public final class MimeTypes {

    private static WeakReference cache;

    private MimeTypes() {
        throw new RuntimeException("MIMETypeMap not instantiable");
    }

    public static String getMimeType(String input) {
        String type = loadMimeTypes().getProperty(input);
        // A missing key yields an empty string, not null.
        return type == null ? "" : type;
    }

    private static Properties loadMimeTypes() {
        Properties mimeMap = null;
        try {
            if (cache != null && cache.get() != null) {
                mimeMap = (Properties) cache.get();
            } else {
                mimeMap = new Properties();
                // Settings.appContext must be set before the first lookup. If loading fails, the
                // empty or partly filled table is returned uncached, so the next call retries.
                mimeMap.load(Settings.appContext.getResources().openRawResource(R.raw.mimetypes));
                cache = new WeakReference(mimeMap);
            }
        } catch (Resources.NotFoundException ex) {
            Log.w("SwfViewer", "Mime type resource not found", ex);
        } catch (IOException ex) {
            Log.w("SwfViewer", "Failed to read mime type resource", ex);
        }
        return mimeMap;
    }
}
