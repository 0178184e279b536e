/*
 * Holds shared message settings: a catalog name and a count limit of twenty.
 */
package com.mm.android.messagemodule.action;

public class MessageConstants {
    public static String catalogName = "Message_Catalog";
    public static int maxCount = 20;
}
