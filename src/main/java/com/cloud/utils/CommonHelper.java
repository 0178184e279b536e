package com.cloud.utils;

/**
 * Small helpers shared by the cloud entities.
 */
public class CommonHelper {

    /**
     * A stable hash of a device serial (String.hashCode, 0 for null), used to build entity hash
     * codes that stay equal across processes.
     */
    public static int strToHash(String str) {
        return str == null ? 0 : str.hashCode();
    }
}
