/*
 * Base for the entity classes. Each instance gets a random UUID string, which toString also
 * returns, plus an extras map created on first use. A clone keeps the same uuid but gets its own
 * extras map holding the same value objects.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.UUID;

public class BaseEntity implements Serializable, Cloneable {
    protected String uuid = UUID.randomUUID().toString();
    protected Hashtable<String, Object> extras = null;

    public String getUuid() {
        return uuid;
    }

    /**
     * Creates the map even when value is null, then drops null values because Hashtable rejects
     * them.
     */
    public void putExtra(String key, Object value) {
        if (extras == null) {
            extras = new Hashtable<String, Object>();
        }
        if (value != null) {
            extras.put(key, value);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        BaseEntity entity = (BaseEntity) super.clone();
        if (extras != null) {
            entity.extras = new Hashtable<String, Object>();
            entity.extras.putAll(extras);
        }
        return entity;
    }

    @Override
    public String toString() {
        return uuid;
    }
}
