package com.mm.device;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 维护一个布尔值类型的存储仓库，单例，可多线程访问。
 */
public class BooleanStore {

    /**
     * volatile keeps the double-checked locking in getInstance from publishing a partly built
     * instance to other threads.
     */
    private static volatile BooleanStore instance = null;
    ConcurrentHashMap<String, Boolean> flags = new ConcurrentHashMap<>();

    private BooleanStore() {
    }

    /**
     * Double-checked locking singleton.
     *
     * @return BooleanStore singleton
     */
    public static BooleanStore getInstance() {
        if (instance == null) {
            synchronized (BooleanStore.class) {
                if (instance == null) {
                    instance = new BooleanStore();
                }
            }
        }
        return instance;
    }

    /**
     * @param name name for this flag, must not be null, otherwise a NullPointerException is thrown
     */
    public void setFlag(String name, boolean value) {
        flags.put(name, value);
    }

    /**
     * @param name name for this flag, must not be null while the store is not empty
     * @return the stored value, or false if none is stored
     */
    public boolean getFlag(String name) {
        boolean result = false;
        // The size check comes first, so a null name only reaches ConcurrentHashMap.get, which
        // rejects null keys, when the store is not empty.
        Boolean stored = flags.size() > 0 ? flags.get(name) : null;
        if (stored != null) {
            result = stored;
        }
        return result;
    }

    /**
     * this method just clear all flags
     */
    public void clear() {
        flags.clear();
    }
}
