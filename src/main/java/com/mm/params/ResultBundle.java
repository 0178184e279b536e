package com.mm.params;

/**
 * What an old-style config query fills: the config objects handed in to be filled (values) and
 * the raw answer buffer (outBuffer).
 */
public class ResultBundle {
    public Object[] values;
    public Object[] outBuffer;

    /** The objects the answer is parsed into: outBuffer, or values when that is not set. */
    public Object[] getTarget() {
        return outBuffer != null ? outBuffer : values;
    }
}
