// Stand-in for the vendor's NetSDK (not served by any registry): USER_INFO_NEW, with the fields the app reads and writes.
package com.company.NetSDK;

public class USER_INFO_NEW implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int dwID;
    public char[] name = new char[128];
    public char[] passWord = new char[128];
    public int dwGroupID;
    public int dwRightNum;
    public int[] rights = new int[0];
}
