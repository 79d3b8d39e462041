package org.test.flashtest.browser.extras;

import java.util.HashMap;

/**
 * 추가적으로 key, value값을 가질수 있는 holder 클래스
 */
public abstract class ExtrasHolder {
    
    /**
     * Created on first putExtra; while it is null, getExtra returns null for every key.
     */
    private HashMap extras;
    
    public abstract void run(Object o);

    /**
     * key에 매칭되는 값을 리턴한다.
     * @param key 키값
     * @return 키에 매칭되는 값
     */
    public final Object getExtra(String key) {
        return extras == null ? null : extras.get(key);
    }
    
    /**
     * key, value쌍을 갖는다.
     * @param key 키값
     * @param value 값
     */
    public final void putExtra(String key, Object value) {
        if(extras == null) {
            extras = new HashMap<String, Object>();
        }
        extras.put(key, value);
    }
    
    /**
     * key에 해당되는 값을 제거한다.
     * @param key 키값
     */
    public final void removeExtra(String key) {
        if(extras != null) {
            extras.remove(key);
        }
    }

    /**
     * Drops all extras at once; a later putExtra starts a new empty map.
     */
    public final void removeExtras() {
        extras = null;
    }
}
