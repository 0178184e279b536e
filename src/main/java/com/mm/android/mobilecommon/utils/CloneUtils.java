/*
 * deepCopy hands the source to copy with an identity map from each source object to its copy.
 * Shared references therefore stay shared and cycles end. Arrays are rebuilt element by element.
 * Other objects are built through their no-argument constructor and filled field by field up the
 * superclass chain.
 */
package com.mm.android.mobilecommon.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Deep copies of plain data objects (SDK config structures): fields are copied one by one,
 * arrays and nested objects are copied too; strings, boxed numbers and enums are shared as they
 * are immutable.
 */
public class CloneUtils {

    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T source) {
        // IdentityHashMap matches by reference, so two equal but distinct objects still get
        // separate copies.
        return (T) copy(source, new IdentityHashMap<Object, Object>());
    }

    private static Object copy(Object src, Map<Object, Object> done) {
        if (src == null || isImmutable(src.getClass())) {
            return src;
        }
        Object seen = done.get(src);
        if (seen != null) {
            return seen;
        }
        Class<?> cls = src.getClass();
        try {
            if (cls.isArray()) {
                int len = Array.getLength(src);
                Object arr = Array.newInstance(cls.getComponentType(), len);
                // The new array is recorded before its elements are copied, so an array that holds
                // itself resolves to the new array instead of recursing without end.
                done.put(src, arr);
                for (int i = 0; i < len; i++) {
                    Object v = Array.get(src, i);
                    // Primitive components come back boxed from Array.get and are set back as they
                    // are.
                    Array.set(arr, i, cls.getComponentType().isPrimitive() ? v : copy(v, done));
                }
                return arr;
            }
            Object dst = newInstance(cls);
            done.put(src, dst);
            // Walking up to Object copies the fields declared in superclasses as well.
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    // Static fields belong to the class, not the instance, so they are left alone.
                    if (Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    f.setAccessible(true);
                    Object v = f.get(src);
                    f.set(dst, f.getType().isPrimitive() ? v : copy(v, done));
                }
            }
            return dst;
        } catch (Exception e) {
            // Any reflection failure, such as a class with no no-argument constructor, surfaces as
            // an IllegalStateException naming the class.
            throw new IllegalStateException("cannot copy " + cls.getName(), e);
        }
    }

    private static Object newInstance(Class<?> cls) throws Exception {
        java.lang.reflect.Constructor<?> ctor = cls.getDeclaredConstructor();
        ctor.setAccessible(true);
        return ctor.newInstance();
    }

    private static boolean isImmutable(Class<?> cls) {
        return cls == String.class || cls.isEnum() || Number.class.isAssignableFrom(cls)
                || cls == Boolean.class || cls == Character.class || cls == Class.class;
    }
}
