/*
 * Holds stream offsets plus a two-level text store: values maps a boxed int kind to an inner
 * HashMap from trimmed key to trimmed string value. The put methods create the inner map on the
 * first use of a kind and overwrite a duplicate key, and getString reads entries back.
 */
package app.cache.tags;

import java.util.HashMap;

public class TagBase {

    // 기본 변수들...
    public long startOffset = -1;
    public long frameCount = 0;
    public long endOffset = -1;
    public long lastOffset = -1;
    public int streamKind = 0;

    public HashMap values = new HashMap();

    /**
     * A missing kind or key yields the empty string, never null; a null key throws when trimmed.
     */
    protected final String getString(int map_kind, String key) {
        String key_mod = key.trim();
        String val = "";
        HashMap item = null;

        // The boxed map_kind matches the keys autoboxed by the put methods.
        if (values.containsKey(map_kind)) {
            item = (HashMap) values.get(map_kind);
        }
        if ((item != null && (item.containsKey(key_mod)))) {
            val = (String) item.get(key_mod);
        }
        return val;
    }

    protected final void putDouble(int kind, String key, double value) {
        String key_mod = key.trim();
        // Numbers are kept as their String.valueOf text, so putDouble with 1.5 stores "1.5" and
        // putLong with 42 stores "42".
        String val_mod = String.valueOf(value).trim();
        HashMap item = null;
        if (values.containsKey(kind)) {
            item = (HashMap) values.get(kind);
        } else {
            item = new HashMap();
            values.put(kind, item);
        }
        item.put(key_mod, val_mod);
    }

    protected final void putLong(int kind, String key, long value) {
        String key_mod = key.trim();
        String val_mod = String.valueOf(value).trim();
        HashMap item = null;
        if (values.containsKey(kind)) {
            item = (HashMap) values.get(kind);
        } else {
            item = new HashMap();
            values.put(kind, item);
        }
        item.put(key_mod, val_mod);
    }

    protected final void putString(int kind, String key, String value) {
        String key_mod = key.trim();
        // A null value throws here, before any inner map is created.
        String val_mod = value.trim();

        HashMap item = null;
        if (values.containsKey(kind)) {
            item = (HashMap) values.get(kind);
        } else {
            item = new HashMap();
            values.put(kind, item);
        }
        item.put(key_mod, val_mod);
    }

    public TagBase() {
    }
}
