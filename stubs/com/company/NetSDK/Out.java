// Stand-in for the vendor's NetSDK (not served by any registry): writes results into the
// Integer objects the app passes as out-parameters (the vendor's native code does the same).
package com.company.NetSDK;

import java.lang.reflect.Field;

final class Out {
    private static final sun.misc.Unsafe UNSAFE;
    private static final long VALUE_OFFSET;

    static {
        try {
            Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            UNSAFE = (sun.misc.Unsafe) f.get(null);
            VALUE_OFFSET = UNSAFE.objectFieldOffset(Integer.class.getDeclaredField("value"));
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Out() {
    }

    /**
     * Sets the value of a caller-made Integer (new Integer(0)). A shared cached Integer (from
     * autoboxing) is never changed, so the JVM's cache stays intact.
     */
    static void set(Integer box, int value) {
        if (box == null) {
            return;
        }
        int cur = box.intValue();
        if (cur >= -128 && cur <= 127 && box == Integer.valueOf(cur)) {
            return;
        }
        UNSAFE.putInt(box, VALUE_OFFSET, value);
    }
}
