// Stand-in for the vendor's NetSDK (not served by any registry): turns config structures into the
// JSON text the SDK passes around (GetNewDevConfig/PacketData) and back (ParseData), and copies
// stored configs into the caller's objects without replacing the arrays the caller allocated.
package com.company.NetSDK;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts config objects to and from JSON with Gson, wrapped as an object with the class name
 * under "type" and the fields under "config". Char arrays are written as text up to the first NUL,
 * and byte arrays as numbers without trailing zeros. readInto parses the text into a fresh object,
 * then copyInto walks the target's class chain by reflection, skipping static and final fields,
 * and fills the arrays and nested com.company.NetSDK objects the target already holds. A primitive
 * array is zero-padded past the source's length, but a longer source array, or an object array of
 * another length, replaces it. The remaining helpers move NUL-terminated text between Strings and
 * char or byte buffers.
 */
final class ConfigCodec {

    private ConfigCodec() {
    }

    /** char[] as text up to the first NUL. */
    private static final TypeAdapter<char[]> CHARS = new TypeAdapter<char[]>() {
        public void write(JsonWriter out, char[] v) throws IOException {
            if (v == null) {
                out.nullValue();
                return;
            }
            int n = 0;
            while (n < v.length && v[n] != 0) {
                n++;
            }
            out.value(new String(v, 0, n));
        }

        public char[] read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return in.nextString().toCharArray();
        }
    };

    /** byte[] as numbers, trailing zero bytes left out. */
    private static final TypeAdapter<byte[]> BYTES = new TypeAdapter<byte[]>() {
        public void write(JsonWriter out, byte[] v) throws IOException {
            if (v == null) {
                out.nullValue();
                return;
            }
            int n = v.length;
            while (n > 0 && v[n - 1] == 0) {
                n--;
            }
            out.beginArray();
            for (int i = 0; i < n; i++) {
                out.value(v[i]);
            }
            out.endArray();
        }

        public byte[] read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            List<Byte> l = new ArrayList<>();
            in.beginArray();
            while (in.hasNext()) {
                l.add((byte) in.nextInt());
            }
            in.endArray();
            byte[] b = new byte[l.size()];
            for (int i = 0; i < b.length; i++) {
                b[i] = l.get(i);
            }
            return b;
        }
    };

    static final Gson GSON = new GsonBuilder().serializeNulls()
            .registerTypeAdapter(char[].class, CHARS)
            .registerTypeAdapter(byte[].class, BYTES)
            .create();

    /** {"type": class name, "config": {...}} */
    static String toJson(Object config) {
        JsonObject o = new JsonObject();
        o.addProperty("type", config.getClass().getName());
        o.add("config", GSON.toJsonTree(config));
        return o.toString();
    }

    static String typeOf(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        return o.has("type") ? o.get("type").getAsString() : null;
    }

    /** Reads json into target (a struct of the same class). False if the text is no config of that kind. */
    static boolean readInto(String json, Object target) {
        if (json == null || target == null) {
            return false;
        }
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            if (!o.has("config")) {
                return false;
            }
            if (o.getAsJsonObject("config").size() == 0) {
                return true;
            }
            Object tmp = GSON.fromJson(o.get("config"), target.getClass());
            copyInto(target, tmp);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    static Object copyOf(Object src) {
        return GSON.fromJson(GSON.toJsonTree(src), src.getClass());
    }

    /** Copies src's fields into dst, filling the arrays and nested structs dst already has. */
    static void copyInto(Object dst, Object src) {
        Class<?> c = dst.getClass();
        while (c != null && c != Object.class) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isFinal(m)) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object sv = f.get(src);
                    Object dv = f.get(dst);
                    f.set(dst, merge(dv, sv, f.getType()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            c = c.getSuperclass();
        }
    }

    private static boolean isStruct(Class<?> t) {
        return !t.isPrimitive() && !t.isArray() && t.getName().startsWith("com.company.NetSDK.");
    }

    private static Object merge(Object dv, Object sv, Class<?> type) {
        if (sv == null) {
            return dv;
        }
        if (dv == null) {
            return sv;
        }
        if (type.isArray() && dv.getClass().isArray()) {
            Class<?> ct = type.getComponentType();
            int dn = Array.getLength(dv);
            int sn = Array.getLength(sv);
            if (ct.isPrimitive()) {
                Object zero = Array.newInstance(ct, 1);
                for (int i = 0; i < dn; i++) {
                    Array.set(dv, i, i < sn ? Array.get(sv, i) : Array.get(zero, 0));
                }
                return dn >= sn ? dv : sv;
            }
            if (dn != sn) {
                return sv;
            }
            for (int i = 0; i < dn; i++) {
                Array.set(dv, i, merge(Array.get(dv, i), Array.get(sv, i), ct));
            }
            return dv;
        }
        if (isStruct(type) && dv.getClass() == sv.getClass()) {
            copyInto(dv, sv);
            return dv;
        }
        return sv;
    }

    /** Writes text into a caller's char buffer, NUL-terminated. False if it does not fit. */
    static boolean toBuffer(String text, char[] buf, int size) {
        int cap = Math.min(buf.length, size > 0 ? size : buf.length);
        if (text.length() >= cap) {
            return false;
        }
        text.getChars(0, text.length(), buf, 0);
        java.util.Arrays.fill(buf, text.length(), buf.length, '\0');
        return true;
    }

    static String fromBuffer(char[] buf) {
        if (buf == null) {
            return null;
        }
        int n = 0;
        while (n < buf.length && buf[n] != 0) {
            n++;
        }
        return new String(buf, 0, n);
    }

    static void putString(char[] dst, String s) {
        java.util.Arrays.fill(dst, '\0');
        s.getChars(0, Math.min(s.length(), dst.length - 1), dst, 0);
    }

    static void putBytes(byte[] dst, String s) {
        java.util.Arrays.fill(dst, (byte) 0);
        byte[] b = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        System.arraycopy(b, 0, dst, 0, Math.min(b.length, dst.length - 1));
    }

    static String bytesToString(byte[] b) {
        if (b == null) {
            return "";
        }
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n, java.nio.charset.StandardCharsets.UTF_8);
    }
}
